/*
 * Shows the area codes from AREA_CODE_LIST in a vertical list and returns the tapped entry's num
 * to the caller. The companion helpers launch it, and only the startActivityForResult path, with
 * request code 0, lets the caller receive that value. A tap puts num in an Intent under the key
 * "data", sets it as RESULT_OK and finishes, so one tap ends the screen.
 */
package com.brabedex.doufu.ui.activity.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.constant.AREA_CODE_LIST
import com.brabedex.doufu.constant.AreaCode
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.AreaCodeAdapter
import com.brabedex.doufu.ui.adapter.BaseRecyclerViewAdapter

class AreaCodeActivity : DiaobaoBaseActivity() {

    companion object {
        /**
         * When launched this way the caller receives no result, so the choice made here is only
         * read back when the screen is opened through startActivityForResult.
         */
        fun startActivity(context: Context) {
            Intent().apply {
                setClass(context, AreaCodeActivity::class.java)
                context.startActivity(this)
            }
        }

        fun startActivityForResult(activity: Activity) {
            Intent().apply {
                setClass(activity, AreaCodeActivity::class.java)
                activity.startActivityForResult(this, 0)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_code)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.choice_area_code)
        val areaCodeAdapter = AreaCodeAdapter(this)
        areaCodeAdapter.dataList = AREA_CODE_LIST
        areaCodeAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<AreaCode>{
            override fun onItemClick(item: AreaCode, position: Int) {
                Intent().let{
                    it.putExtra("data", item.num)
                    setResult(Activity.RESULT_OK, it)
                    finish()
                }

            }

        })

        // Without a layout manager the RecyclerView lays out no rows; the linear one stacks them
        // vertically.
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = areaCodeAdapter


    }
}

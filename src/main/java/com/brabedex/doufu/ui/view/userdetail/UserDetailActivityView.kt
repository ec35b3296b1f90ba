/*
 * Shows one activity entry on a user's detail page. The constructor inflates the layout, then the
 * host calls either setContentNullData for the empty case or setData with a list item. setData
 * serializes the item's untyped payload with Gson and reparses it into an ActivityBean to fill the
 * text fields.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ActivityBean
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.ui.activity.PersonalNewDynamicActivity
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.util.GsonUtil
import kotlinx.android.synthetic.main.view_user_detail_activity.view.*

class UserDetailActivityView(context: Context) : LinearLayout(context) {


    init {
        initView()
    }

    private fun initView() {
        // Inflated with no parent, so the layout's root layout_* attributes are ignored and
        // addView gives it this LinearLayout's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_user_detail_activity, null)
        this.addView(view)
    }

    // Empty state: shows the placeholder text and hides the arrow, and no click listener is
    // attached.
    fun setContentNullData() {
        tvContentNull.visibility = View.VISIBLE
        ivArrow.visibility = View.GONE
    }

    fun setData(uid: Int,data: ListItem){
        try {
            val obj = Gson().toJson(data.data)
            val model = GsonUtil.parseJsonWithGson(obj, ActivityBean::class.java)
            tvUpdateTime.text = DiaobaoUtil.seconds2TimeString(model.add_time.toLong())
            tvDesc.text = model.action
            tvContent.text = model.content
            tvFrom.text = model.source
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Set outside the try block, so the row opens the uid's activity page even when parsing or
        // binding failed.
        setOnClickListener {
            var intent = Intent(context, PersonalNewDynamicActivity::class.java)
            intent.putExtra("uid",uid.toString())
            context.startActivity(intent)
        }
    }
}

/*
 * Shows a user's most recently updated novel: the update tip, the update time, and a tap that
 * opens the novel's details. setData reparses the item's payload into a NovelBean with Gson and
 * GsonUtil. Unlike the sibling views, it takes no uid.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.util.GsonUtil
import kotlinx.android.synthetic.main.view_user_detail_latest_novel.view.*

class UserDetailLatestNovelView(context: Context) : LinearLayout(context) {


    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_user_detail_latest_novel, null)
        this.addView(view)
    }

    fun setData(data: ListItem){
        try {
            val obj = Gson().toJson(data.data)
            val model = GsonUtil.parseJsonWithGson(obj, NovelBean::class.java)
            tvUpdateTip.text = model.updateTip
            // update_time is passed straight to the formatter, without the toLong conversion used
            // in the activity view.
            tvUpdateTime.text = DiaobaoUtil.seconds2TimeString(model.update_time)
            // Attached only after a successful parse, so a failed bind leaves the view without a
            // click action.
            setOnClickListener {
                NovelDetailsActivity.startActivity(context,model.id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

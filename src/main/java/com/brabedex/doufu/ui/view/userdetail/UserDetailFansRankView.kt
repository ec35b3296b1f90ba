/*
 * Shows up to three top-fan avatars on a user's detail page. setData serializes the item's payload
 * with Gson and reparses it into a FansRankBean. It switches three fixed avatar slots on or off by
 * list length, loads circular images with GlideUtil, and makes the whole view open a Weex page
 * listing that uid's big fans.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.FansRankBean
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.GsonUtil
import kotlinx.android.synthetic.main.view_user_detail_fans_rank.view.*

class UserDetailFansRankView(context: Context) : LinearLayout(context) {


    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_user_detail_fans_rank, null)
        this.addView(view)
    }

    // Any exception from parsing or image binding is printed and leaves the slots as they were,
    // but the click listener below is still attached.
    fun setData(uid: Int,data: ListItem) {
        try {
            val obj = Gson().toJson(data.data)
            val model = GsonUtil.parseJsonWithGson(obj, FansRankBean::class.java)
            val list = model.list
            // A null list leaves all three slots in their layout-defined visibility, while a
            // non-null list sets every slot.
            if (null != list){
                // Slot i is shown only when the list has more than i entries. For example, 2 fans
                // shows slots 1 and 2 and hides slot 3, and an empty list hides all three.
                if (list.size > 0){
                    layFans1.visibility = View.VISIBLE
                    GlideUtil.displayCircleImage(context,ivFans1,list[0].userInfo.head_image)
                }else{
                    layFans1.visibility = View.GONE
                }

                if (list.size > 1){
                    layFans2.visibility = View.VISIBLE
                    GlideUtil.displayCircleImage(context,ivFans2,list[1].userInfo.head_image)
                }else{
                    layFans2.visibility = View.GONE
                }

                if (list.size > 2){
                    layFans3.visibility = View.VISIBLE
                    GlideUtil.displayCircleImage(context,ivFans3,list[2].userInfo.head_image)
                }else{
                    layFans3.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setOnClickListener {
            // The uid goes into the Weex page's parameter map as an Int, not as a string.
            var parameter = HashMap<String, Any>()
            parameter.put("uid", uid)
            SimpleWeexActivity.startActivity(context, "vue/user/TFUserBigFansList.js", parameter)
        }
    }
}

/*
 * Shows a user's following and follower counts and links each count to its list activity. setData
 * first picks the caption wording: one pair when the logged-in user is viewing their own page,
 * another pair otherwise. It then reparses the item's payload into FansInfo to fill both counts
 * and attaches the two click handlers.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.FansInfo
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.PersonalAttentionsActivity
import com.brabedex.doufu.ui.activity.PersonalFansActivity
import com.brabedex.doufu.util.GsonUtil
import kotlinx.android.synthetic.main.view_user_detail_fans_sum.view.*

class UserDetailFansSumView(context: Context) : LinearLayout(context) {


    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_user_detail_fans_sum, null)
        this.addView(view)
    }

    fun setData(uid: Int,data: ListItem) {
        // When logged out, or when the viewed uid differs from the logged-in user's, the second
        // pair of captions is used. The leading spaces are part of the displayed text.
        if (AccountService.getInstance().isLogin()){
            var uidStr = AccountService.getInstance().userUid
            // userUid is a String and is converted with toInt before the comparison.
            if (uid == uidStr.toInt()){
                tvFansDesc.text = "    关注我的"
                tvAttentionDesc.text = "    我的关注"
            }else{
                tvFansDesc.text = "    关注TA的"
                tvAttentionDesc.text = "    TA的关注"
            }
        }else{
            tvFansDesc.text = "    关注TA的"
            tvAttentionDesc.text = "    TA的关注"
        }

        // A parse failure is printed and leaves the count texts unchanged. The click listeners
        // below are attached either way.
        try {
            val obj = Gson().toJson(data.data)
            val model = GsonUtil.parseJsonWithGson(obj, FansInfo::class.java)
            tvAttention.text = model.attentions_counts.toString()
            tvFans.text = model.fans_counts.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        layAttention.setOnClickListener {
            var intent = Intent(context, PersonalAttentionsActivity::class.java)
            // The uid is passed as a String extra named "uid", the same as for the fans screen.
            intent.putExtra("uid",uid.toString())
            context.startActivity(intent)
        }
        layFans.setOnClickListener {
            // The fans list is not opened for uid 50100. Any other uid starts
            // PersonalFansActivity.
            if (uid != 50100){
                var intent = Intent(context, PersonalFansActivity::class.java)
                intent.putExtra("uid",uid.toString())
                context.startActivity(intent)
            }
        }
    }
}

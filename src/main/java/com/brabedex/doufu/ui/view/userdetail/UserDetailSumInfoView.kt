/*
 * Shows a user's summary figures: length, fan count and attention count, each opening a list
 * screen. setData first chooses first-person or third-person labels by comparing the shown uid
 * with the logged-in account's uid. It then parses the ListItem payload into a SumInfo for the
 * three numbers. The click listeners are attached after and outside the try, so they are set even
 * when parsing fails.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.SumInfo
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.PersonalAttentionsActivity
import com.brabedex.doufu.ui.activity.PersonalFansActivity
import com.brabedex.doufu.util.GsonUtil

class UserDetailSumInfoView: LinearLayout {
    constructor(context: Context) : super(context){
        initView()
    }

    private fun initView(){
        addView(LayoutInflater.from(this.context).inflate(R.layout.view_user_detail_sum_info, null))
    }

    fun setData(uid: Int, data: ListItem){

        try {

            // The first-person labels are used only when someone is logged in and their uid
            // matches. Logged-out viewers and other users' profiles get the same third-person
            // labels.
            if (AccountService.getInstance().isLogin) {
                // The account uid is parsed as an Int. A non-numeric value throws
                // NumberFormatException, which the catch handles, and that also skips filling in
                // the counts below.
                if (uid == Integer.parseInt(AccountService.getInstance().getUserUid())) {
                    findViewById<TextView>(R.id.tvFansDesc).text = "    关注我的"
                    findViewById<TextView>(R.id.tvAttentionDesc).text = "    我的关注"
                }else{
                    findViewById<TextView>(R.id.tvFansDesc).text = "    关注TA的"
                    findViewById<TextView>(R.id.tvAttentionDesc).text = "    TA的关注"
                }
            }else{
                findViewById<TextView>(R.id.tvFansDesc).text = "    关注TA的"
                findViewById<TextView>(R.id.tvAttentionDesc).text = "    TA的关注"
            }

            val itemInfoStr = Gson().toJson(data.data)
            val bean = GsonUtil.parseJsonWithGson(itemInfoStr, SumInfo::class.java)
            findViewById<TextView>(R.id.tvLength).text = bean.length.toString()
            // The fan count is written to tvCollectCount.
            findViewById<TextView>(R.id.tvCollectCount).text = bean.fans_counts.toString()
            findViewById<TextView>(R.id.tvAttentionCount).text = bean.attentions_counts.toString()

        }catch (e: Exception){
            e.printStackTrace()
        }

        findViewById<RelativeLayout>(R.id.layAttention).setOnClickListener {
            val intent = Intent(context, PersonalAttentionsActivity::class.java)
            // The uid is passed to the next activity as a String extra, not an Int.
            intent.putExtra("uid", uid.toString())
            context.startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.layFans).setOnClickListener {
            // For uid 50100, tapping the fans row does nothing.
            if (uid != 50100){
                val intent = Intent(context, PersonalFansActivity::class.java)
                intent.putExtra("uid", uid.toString())
                context.startActivity(intent)
            }
        }

    }
}

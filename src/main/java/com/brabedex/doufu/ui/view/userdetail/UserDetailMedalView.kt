/*
 * Shows a user's medal summary: a title that depends on whether the viewed uid is the signed-in
 * account, the medal count, and up to three medal icons. setData fills all of it from a ListItem
 * payload and makes the whole view clickable. A tap opens BrowseActivity on either the own-medal
 * page or the other-user page for that uid. Login state is checked again at tap time, so signing
 * in or out after setData changes where the tap goes.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.MedalListBean
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.GsonUtil

class UserDetailMedalView(context: Context) : LinearLayout(context) {

    init {
        initView()
    }

    private fun initView() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_user_detail_medal, null)
        addView(view)
    }

    fun setData(uid: Int, data: ListItem) {
        if (AccountService.getInstance().isLogin) {
            val userUid = AccountService.getInstance().userUid
            // userUid must parse as an Int; toInt throws for other text, and this check sits
            // outside the try below.
            if (uid == userUid.toInt()) {
                findViewById<TextView>(R.id.tvTitle).text = "我的勋章"
            } else {
                findViewById<TextView>(R.id.tvTitle).text = "TA的勋章"
            }
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "TA的勋章"
        }
        try {
            // Converts the untyped payload into a MedalListBean via a JSON round trip; a failure
            // skips the count and icons but the click listener is still set.
            val medalListBeanStr = Gson().toJson(data.data)
            val bean = GsonUtil.parseJsonWithGson(medalListBeanStr, MedalListBean::class.java)

            findViewById<TextView>(R.id.tvCount).text = "(" + bean.count + "枚)"
            val list = bean.list
            // With a null list the three icons keep whatever visibility they already had.
            if (list != null) {
                // Slot i is shown only when the list has more than i entries: two medals show
                // ivMedal1 and ivMedal2 and hide ivMedal3; extra medals are ignored.
                if (list.size > 0) {
                    findViewById<ImageView>(R.id.ivMedal1).visibility = View.VISIBLE
                    GlideUtil.displayCircleImage(context,findViewById<ImageView>(R.id.ivMedal1),
                        list[0].url_l)
                } else {
                    findViewById<ImageView>(R.id.ivMedal1).visibility = View.GONE
                }

                if (list.size > 1) {
                    findViewById<ImageView>(R.id.ivMedal2).visibility = View.VISIBLE
                    GlideUtil.displayCircleImage(context,findViewById<ImageView>(R.id.ivMedal2),
                        list[1].url_l)
                } else {
                    findViewById<ImageView>(R.id.ivMedal2).visibility = View.GONE
                }

                if (list.size > 2) {
                    findViewById<ImageView>(R.id.ivMedal3).visibility = View.VISIBLE
                    GlideUtil.displayCircleImage(context,findViewById<ImageView>(R.id.ivMedal3),
                        list[2].url_l)
                } else {
                    findViewById<ImageView>(R.id.ivMedal3).visibility = View.GONE
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Registered on the whole view even when parsing failed, and replaced on each setData
        // call.
        setOnClickListener {
            val intent = Intent(context, BrowseActivity::class.java)
            if (AccountService.getInstance().isLogin) {
                val userUid = AccountService.getInstance().userUid
                // Same Int conversion as above; a non-numeric userUid throws here inside the click
                // handler.
                if (uid == userUid.toInt()) {
                    intent.putExtra("URL", "https://api.novelapp.example/myMedal/index")
                } else {
                    intent.putExtra(
                        "URL",
                        "https://api.novelapp.example/myMedal/othersMedal?uid=$uid"
                    )
                }
            } else {
                intent.putExtra("URL", "https://api.novelapp.example/myMedal/othersMedal?uid=$uid")
            }

            context.startActivity(intent)
        }
    }

}

/*
 * Shows a user's latest journal post on their detail page: the tags, the time, the text, up to
 * three image thumbnails and a link to all posts. setData reparses the item's payload into a
 * JournalBean, wires the click targets, builds the tag row and hands the images to setImages.
 * setContentNullData is the alternative for a user with no posts.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.novel.bean.ImageBean
import com.brabedex.doufu.model.user.JournalBean
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.ui.activity.MainHomeActivity
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.TimeDateFunction
import kotlinx.android.synthetic.main.view_user_detail_journal.view.*

class UserDetailJournalView(context: Context) : LinearLayout(context) {


    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_user_detail_journal, null)
        this.addView(view)
    }

    // Empty state: shows the placeholder and a button to MainHomeActivity with index extra 2, and
    // hides the "more" link.
    fun setContentNullData() {
        tvContentNull.visibility = View.VISIBLE
        layGoWith.visibility = View.VISIBLE
        layMore.visibility = View.GONE
        layGoWith.setOnClickListener {
            var intent = Intent()
            intent.setClass(context, MainHomeActivity::class.java)
            intent.putExtra("index", 2)
            context.startActivity(intent)
        }
    }

    fun setData(uid: Int,data: ListItem) {
        try {
            val obj = Gson().toJson(data.data)
            val model = GsonUtil.parseJsonWithGson(obj, JournalBean::class.java)
            // These listeners are set inside the try block, so if parsing fails, neither the post
            // nor the "more" link becomes clickable.
            this.setOnClickListener {
                SimpleWeexActivity.startActivity(context, "vue/find/TopicDetail/TFTopicDetail.js?id=${model.id.toString()}")
            }
            layMore.setOnClickListener {
                var parameter = HashMap<String, Any>()
                parameter.put("uid", uid)
                SimpleWeexActivity.startActivity(context, "/vue/find/TFUserPostList.js",parameter)
            }
            // The count comes from the ListItem itself, not from the parsed bean.
            tvCount.text = "(" + data.count + "个)";
            // The update time is shown only together with the tags. The time and the tag row stay
            // visible only when the first tag has a non-empty name, and an empty tag list hides
            // both.
            if (model.tags.size > 0 && !TextUtils.isEmpty(model.tags[0].name)) {
                tvUpdateTime.visibility = View.VISIBLE
                // created_at is turned into a long by TimeDateFunction before DiaobaoUtil formats
                // it.
                tvUpdateTime.text = DiaobaoUtil.seconds2TimeString(TimeDateFunction.getTimeToLong(model.created_at))
                layTag.visibility = View.VISIBLE
                // Clearing the row first keeps repeated setData calls from piling up old tag
                // views.
                layTag.removeAllViews()
                // One params object is shared by all tag views, each with wrap-content size and a
                // 4 dp bottom margin.
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.bottomMargin = ScreenUtil.dip2px(context, 4f)

                for (tagBean in model.tags) {
                    val textView = TextView(context)
                    textView.text = "#" + tagBean.name + "#"
                    textView.setTextSize(14f)
                    textView.setTextColor(Color.parseColor("#6EB5FE"))
                    textView.setLayoutParams(layoutParams)
                    // Each tag opens the topic center with its own id and name, captured per loop
                    // iteration.
                    textView.setOnClickListener {
                        var parameter = HashMap<String, Any>()
                        parameter.put("id", tagBean.id)
                        parameter.put("name", tagBean.name)
                        SimpleWeexActivity.startActivity(context, "vue/find/TFFindTopicCenter.js",parameter)
                    }
                    layTag.addView(textView)
                }
            } else {
                layTag.visibility = View.GONE
                tvUpdateTime.visibility = View.GONE
            }
            if (TextUtils.isEmpty(model.content)) {
                tvContent.visibility = View.GONE
            } else {
                tvContent.visibility = View.VISIBLE
                tvContent.text = model.content
            }
            setImages(model.images)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Lays out three equal square thumbnails from the screen width minus 76 dp, divided by three.
    // For example, a 1080 px screen with 76 dp at 228 px gives 284 px tiles. Tiles 2 and 3 share
    // one params object with a 12 dp left margin.
    fun setImages(images: List<ImageBean>) {

        if (images.size > 0) {
            layPic.visibility = View.VISIBLE
            val width = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 76f)) / 3
            ivPic_1.setLayoutParams(LinearLayout.LayoutParams(width, width))

            val layoutParams = LinearLayout.LayoutParams(width, width)
            layoutParams.leftMargin = ScreenUtil.dip2px(context, 12f)
            ivPic_2.setLayoutParams(layoutParams)
            ivPic_3.setLayoutParams(layoutParams)

            // Tiles 2 and 3 are reset to hidden first, so a rebind with fewer images does not
            // leave stale thumbnails showing.
            ivPic_2.visibility = View.GONE
            ivPic_3.visibility = View.GONE
            GlideUtil.displayRoundImage(ivPic_1, images.get(0).url, 3)
            if (images.size > 1) {
                ivPic_2.visibility = View.VISIBLE
                GlideUtil.displayRoundImage(ivPic_2, images.get(1).url, 3)
            }
            if (images.size > 2) {
                ivPic_3.visibility = View.VISIBLE
                GlideUtil.displayRoundImage(ivPic_3, images.get(2).url, 3)
            }
            // The total count label appears only past three images. For example, 5 images shows
            // three tiles plus a count of 5.
            if(images.size > 3){
                layPicCount.visibility = View.VISIBLE
                tvPicCount.text = "共" + images.size +"张"
            }else{
                layPicCount.visibility = View.GONE
            }
        } else {
            layPic.visibility = View.GONE
        }
    }
}

/*
 * Renders one review card on a user detail page. Its layout is inflated into this LinearLayout
 * when the view is built. setData turns the loosely typed ListItem payload into a ReviewBean,
 * fills in the texts and the star icons, and wires taps to Weex pages or the novel detail screen.
 * setContentNullData is the empty-state path: it shows a placeholder text and hides the "more"
 * row. Any exception while binding is printed and swallowed.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.ReviewBean
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.util.GsonUtil

class UserDetailReviewView: LinearLayout{
    /**
     * This one-argument constructor is the only one, so the view is created in code; inflating it
     * from XML would need a (Context, AttributeSet) constructor.
     */
    constructor(context: Context) : super(context){
        initView()
    }

    private fun initView(){
        // The layout is inflated with a null parent, so its root's layout_* attributes are not
        // applied, and addView gives it default LinearLayout params.
        addView(LayoutInflater.from(this.context).inflate(R.layout.view_user_detail_review, null))
    }

    /**
     * Touches only the placeholder and the "more" row; the other fields keep whatever they already
     * show.
     */
    fun setContentNullData(){
        findViewById<TextView>(R.id.tvContentNull).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layMore).visibility = View.GONE
    }

    fun setData(uid: Int, data: ListItem){
        try {
            // Writes data.data back to JSON and parses it as a ReviewBean to get typed fields; a
            // payload of the wrong shape throws into the catch at the end.
            val itemInfoStr = Gson().toJson(data.data)
            val bean = GsonUtil.parseJsonWithGson(itemInfoStr, ReviewBean::class.java)

            this.setOnClickListener {
                // The review id is appended as a query parameter, so id 42 opens the page with
                // "?id=42".
                SimpleWeexActivity.startActivity(context, "vue/articalComment/TFArticalCommentDetail.js?id=" + bean.id)
            }

            findViewById<LinearLayout>(R.id.layMore).setOnClickListener {
                // The "more" page receives the user's uid and the list's more_url as parameters.
                val map = hashMapOf<Any, Any?>()
                map["uid"] = uid
                map["more_url"] = data.more_url
                SimpleWeexActivity.startActivity(context, "vue/user/TFUserArticalComment.js", map)
            }

            findViewById<TextView>(R.id.tvUpdateTime).text = DiaobaoUtil.seconds2TimeString(bean.add_time)
            // The count comes from the ListItem, not from the parsed bean; a count of 7 is shown
            // as "(7本)".
            findViewById<TextView>(R.id.tvCount).text = "(${data.count}本)"
            findViewById<TextView>(R.id.tvNovelName).text = "《${bean.novelInfo.topic_title}》"
            // The title has its own click listener and consumes the tap, so tapping it opens the
            // novel detail rather than the card's comment page.
            findViewById<TextView>(R.id.tvNovelName).setOnClickListener {
                NovelDetailsActivity.startActivity(context, bean.novel_id)
            }
            findViewById<TextView>(R.id.tvContent).text = bean.review

            // A rating of n fills the first n icons with icon_star_st and leaves the rest as
            // icon_star, and it sets a label text for that rating. For example, 3 gives three
            // filled stars and two empty ones. A rating of 0 shows all empty stars and clears the
            // label. Values outside 0 to 5 match no branch, so the icons and label keep what was
            // set before.
            when(bean.star){
                0 -> {
                    findViewById<ImageView>(R.id.ivStart1).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart2).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart3).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart4).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart5).setImageResource(R.drawable.icon_star)
                    findViewById<TextView>(R.id.tvState).text = ""
                }
                1 -> {
                    findViewById<ImageView>(R.id.ivStart1).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart2).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart3).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart4).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart5).setImageResource(R.drawable.icon_star)
                    findViewById<TextView>(R.id.tvState).text = "重踩"
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivStart1).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart2).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart3).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart4).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart5).setImageResource(R.drawable.icon_star)
                    findViewById<TextView>(R.id.tvState).text = "一般"
                }
                3 -> {
                    findViewById<ImageView>(R.id.ivStart1).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart2).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart3).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart4).setImageResource(R.drawable.icon_star)
                    findViewById<ImageView>(R.id.ivStart5).setImageResource(R.drawable.icon_star)
                    findViewById<TextView>(R.id.tvState).text = "还行"
                }
                4 -> {
                    findViewById<ImageView>(R.id.ivStart1).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart2).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart3).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart4).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart5).setImageResource(R.drawable.icon_star)
                    findViewById<TextView>(R.id.tvState).text = "不错"
                }
                5 -> {
                    findViewById<ImageView>(R.id.ivStart1).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart2).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart3).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart4).setImageResource(R.drawable.icon_star_st)
                    findViewById<ImageView>(R.id.ivStart5).setImageResource(R.drawable.icon_star_st)
                    findViewById<TextView>(R.id.tvState).text = "力荐"
                }
            }

        }catch (e: Exception){
            // Views bound before the failure keep their new values, and the rest keep their old
            // ones.
            e.printStackTrace()
        }

    }

}

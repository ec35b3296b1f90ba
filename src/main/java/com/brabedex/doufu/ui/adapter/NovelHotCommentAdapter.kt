/*
 * Fills each row of a comment list from a NovelCommentBean. The row shows the avatar, medal, grade
 * badge, time with an optional article title, the like state, an optional image, the text and
 * previews of up to two replies. Clicks are passed out of the adapter: the like area calls the
 * OnClickPraiseListener from the constructor, the avatar opens the user's page, and the whole row
 * opens a Weex comment-detail page through jumpToCommentDetail. Reply previews are built as
 * strings by getReplyContent. authorId is compared with each commenter's userId so the grade
 * layout can mark the author.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.brabedex.doufu.R
import com.brabedex.doufu.ktexpand.setTextWithAt
import com.brabedex.doufu.model.novel.bean.ImageBean
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.model.novel.bean.NovelCommentReplyBean
import com.brabedex.doufu.ui.activity.ShowPicActivity
import com.brabedex.doufu.ui.activity.UserDetailActivity
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.GsonUtil
import kotlinx.android.synthetic.main.adapter_novel_comment.view.*

class NovelHotCommentAdapter(context: Context,private val authorId:String, private val onClickPraiseListener: OnClickPraiseListener) : BaseRecyclerAdappter<NovelCommentBean,NovelHotCommentAdapter.ViewHolder>(context) {

    // Implemented by the host. The adapter only reports the click and changes no bean data itself,
    // so the implementer must update has_liked and like_times and rebind the row.
    interface OnClickPraiseListener {
        /*点赞*/
        fun onClick(id: Int, position: Int, cancel: Boolean)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Inflating with a null parent means the layout's root layout_ attributes are not applied
         * to the row.
         */
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_novel_comment, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean=  dataList[position]

        //头像
        GlideUtil.displayCircleImage(holder.itemView.ivUserHead,bean.user.icon)
        //勋章
        GlideUtil.displayCircleImage(holder.itemView.ivUserMedal,bean.user.medal)
        //等级
        holder.itemView.layUserGrade.setData(bean.user,authorId==bean.user.userId)
        //时间
        holder.itemView.tvUpdateTime.text = DiaobaoUtil.seconds2TimeString(bean.update_time)+" ${if(bean.article!=null && bean.article.origin_title.isNotEmpty()) " . ${bean.article.origin_title}" else ""}"
        //点赞数量
        holder.itemView.tvPraise.text = bean.like_times.toString()

        //评论图片
        if (bean.content_image != null && bean.content_image != "") {
            // Converts content_image to an ImageBean with width, height and url by serializing it
            // with fastjson and parsing the JSON with Gson.
            val imageBean= GsonUtil.parseJsonWithGson(JSON.toJSONString(bean.content_image),ImageBean::class.java)//去适配图片
            if(imageBean!=null){
                // Width is capped at 200 and height scales to keep the aspect ratio. A 400x300
                // image becomes 200x150 (300/400*200), while a 100x80 image stays 100x80.
                val w=  if(imageBean.width>200) 200 else imageBean.width  //宽
                val h = imageBean.height.toFloat()/imageBean.width*w //高度
                GlideUtil.displayImage(holder.itemView.ivCommentImage,imageBean.url,w,h.toInt())
                holder.itemView.ivCommentImage.visibility=View.VISIBLE
            }else{
                holder.itemView.ivCommentImage.visibility=View.GONE
            }
            holder.itemView.ivCommentImage.setOnClickListener {
                ShowPicActivity.showPic(mContext,imageBean.url,0)
            }
        } else {
            holder.itemView.ivCommentImage.visibility=View.GONE
        }

        //评论文字
        if (bean.comment_content.isNullOrEmpty()) {
            holder.itemView.tvCommentContent.visibility=View.GONE
        } else {
            holder.itemView.tvCommentContent.visibility=View.VISIBLE
            holder.itemView.tvCommentContent.setTextWithAt(bean.comment_content)
        }

        //是否点赞
        if (bean.has_liked>0) {
            holder.itemView.ivPraise.setImageResource(R.drawable.icon_like_select)
            holder.itemView.tvPraise.setTextColor(Color.parseColor("#fe6f6f"))
        } else {
            holder.itemView.ivPraise.setImageResource(R.drawable.icon_like)
            holder.itemView.tvPraise.setTextColor(Color.parseColor("#999999"))
        }

        //点赞
        holder.itemView.layPraise.setOnClickListener {
            // The third argument is true whenever has_liked is non-zero, so clicking a liked
            // comment asks the listener to cancel the like.
            onClickPraiseListener.onClick(bean.id,position,bean.has_liked!=0)
        }

        //点击头像,跳转个人信息
        holder.itemView.ivUserHead.setOnClickListener {
            val userId = bean.user.userId
            UserDetailActivity.startActivity(mContext, userId)
        }

        //点击整个item,跳转评论详情
        holder.itemView.setOnClickListener {
            jumpToCommentDetail(bean.id)
        }

        //回复列表的数量(展示2个
        if (bean.replies.size == 0) {
            holder.itemView.layReply.visibility=View.GONE
        } else if (bean.replies.size == 1) {//1个回复
            holder.itemView.tvReplyOne.setTextWithAt(getReplyContent(bean.replies[0]))
            holder.itemView.tvReplyTwo.visibility=View.GONE
            holder.itemView.layReply.visibility=View.VISIBLE
        } else {
            holder.itemView.tvReplyOne.setTextWithAt(getReplyContent(bean.replies[0]))
            holder.itemView.tvReplyTwo.setTextWithAt(getReplyContent(bean.replies[1]))
            holder.itemView.tvReplyTwo.visibility=View.VISIBLE
            holder.itemView.layReply.visibility=View.VISIBLE
        }

        //一级评论大于2条,才有查看全部回复
        if (bean.reply_times > 2) {
            holder.itemView.tvReplyCount.text = "共${bean.reply_times}条回复 >"
            holder.itemView.tvReplyCount.visibility=View.VISIBLE
        } else {
            holder.itemView.tvReplyCount.visibility=View.GONE
        }
    }


    // Passes the comment id in a map under the key "id" to the Weex script page.
    private fun jumpToCommentDetail(id: Int) {
        val map =HashMap<String, Any>()
        map["id"] = id
        SimpleWeexActivity.startActivity(mContext, "TFComment/TFCommentDetail.js", map)
    }

    // Builds a line such as "A 回复 B:hi 【图片】" from the sender, the target, the content and an image
    // marker. A missing or empty nickname drops that part, so a reply with no target gives "A:hi
    // ". The content is always followed by a space.
    private fun getReplyContent(reply: NovelCommentReplyBean): String {
        val replyName = if ( reply.user!= null && reply.user.nickname != null) (if (reply.user.nickname.isNotEmpty()) reply.user.nickname else "") else ""
        val replyToContent = if ( reply.to_user!= null && reply.to_user.nickname != null) (if (reply.to_user.nickname.isNotEmpty()) " 回复 ${reply.to_user.nickname}" else "") else ""
        val replyContent = "${reply.content} "+(if (reply.content_image!=null&&reply.content_image.isNotEmpty()) "【图片】" else "")
        return "$replyName$replyToContent:$replyContent"
    }
}

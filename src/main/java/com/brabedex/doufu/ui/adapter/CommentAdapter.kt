/*
 * Shows novel comments with avatar, name, time, text, author badge, like state and a preview of
 * the first reply. Taps go to user detail, comment detail, or the OnOtherClickListener supplied at
 * construction for reply and like. A row tap opens a popup with reply, copy, detail and delete
 * actions. Delete is offered only for the signed-in user's own comments. Each visibility and
 * colour is set in both branches so recycled rows reset correctly.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ext.execute
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.CommentDetailActivity
import com.brabedex.doufu.ui.activity.UserDetailActivity
import com.brabedex.doufu.ui.view.countdownview.DateUtils
import com.brabedex.doufu.ui.view.readview.util.ScreenUtils
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.SystemUtils
import java.util.concurrent.TimeUnit
import rx.Observable

//数据适配器
class CommentAdapter(context: Context, private val onOtherClickListener: OnOtherClickListener) : BaseRecyclerViewAdapter<NovelCommentBean, CommentAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_comment, parent, false)).apply {
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        // Reads bean.user directly, so every comment is expected to carry a user object.
        GlideUtil.displayCircleImage(mContext, holder.itemView.findViewById(R.id.ivHead), bean.user.icon)
        holder.itemView.findViewById<ImageView>(R.id.ivHead).setOnClickListener {
            UserDetailActivity.startActivity(mContext, bean.uid)
        }
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = bean.user.nickname
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = DateUtils.formatTimeFromLong(bean.update_time)
        holder.itemView.findViewById<TextView>(R.id.tvCommentContent).text = bean.comment_content

        if (bean.isAuthor > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvAuthorFlag).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvAuthorFlag).visibility = View.GONE
        }

        // The top flag is hidden for every row regardless of the data.
        holder.itemView.findViewById<ImageView>(R.id.ivTopFlag).visibility = View.GONE

        // A zero like count hides the number instead of showing "0".
        if (bean.like_times > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvLikeCount).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvLikeCount).text = bean.like_times.toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvLikeCount).visibility = View.GONE
        }
        // has_liked > 0 switches both the count colour and the heart icon. The else branch
        // restores the defaults for reused rows.
        if (bean.has_liked > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvLikeCount).setTextColor(ContextCompat.getColor(mContext, R.color.text_color_57))
            holder.itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.icon_like_st)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvLikeCount).setTextColor(ContextCompat.getColor(mContext, R.color.text_color_8))
            holder.itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.icon_like)
        }
        val replies = bean.replies
        // Only replies[0] is previewed as "nickname:content", and the block hides when there are
        // no replies.
        if (replies != null && replies.size > 0) {
            holder.itemView.findViewById<RelativeLayout>(R.id.layReply).visibility = View.VISIBLE
            val replayBean = replies[0]
            holder.itemView.findViewById<TextView>(R.id.tvReplay).text = replayBean.user.nickname + ":" + replayBean.content
            // The total link appears only when more than one reply exists. For example,
            // reply_times 3 shows "共3条回复>".
            if (bean.reply_times > 1) {
                holder.itemView.findViewById<TextView>(R.id.tvReplayCount).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvReplayCount).text = "共${bean.reply_times}条回复>"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvReplayCount).visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.layReply).visibility = View.GONE
        }

        holder.itemView.findViewById<LinearLayout>(R.id.layComment).setOnClickListener {
            onOtherClickListener.onClickComment(bean)
        }

        holder.itemView.setOnClickListener {
            // The popup is anchored to the time text, not to the whole row.
            popDialog(holder.itemView.findViewById<TextView>(R.id.tvTime), bean)
        }

        // Opens the same comment detail screen as the popup's detail action.
        holder.itemView.findViewById<RelativeLayout>(R.id.layReply).setOnClickListener {
            CommentDetailActivity.startActivity(mContext, bean.id, bean.topic_id)
        }

        holder.itemView.findViewById<LinearLayout>(R.id.layLike).setOnClickListener {
            onOtherClickListener.onClickLike(bean)
        }
    }

    /**
     * 弹出评论操作菜单
     */
    private fun popDialog(view: View, item: NovelCommentBean) {
        // 用于PopupWindow的View
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_more, null)
        // 设置popDialog具体细节
        val layReply = contentView.findViewById<View>(com.doufuyuedu.international.R.id.layReply)
        val layCopy = contentView.findViewById<View>(R.id.layCopy)
        val layDetail = contentView.findViewById<View>(R.id.layDetail)
        val layDelete = contentView.findViewById<View>(R.id.layDelete)
        // Ownership is compared as strings: the comment uid is converted with toString and matched
        // to the current account uid.
        if (item.uid.toString() == AccountService.getInstance().getUserUid()) {
            layDelete.visibility = View.VISIBLE
        } else {
            layDelete.visibility = View.GONE
        }
        // The final true makes the popup focusable, so it takes input while shown.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popupWindow.isOutsideTouchable = false
        popupWindow.setOnDismissListener { popupWindow.dismiss() }

        layReply.setOnClickListener {
            // Starts a 100 ms Rx timer, and its onNext forwards the reply to the listener. The
            // dismiss below runs synchronously, so the popup is closed before the callback fires.
            execute(Observable.timer(100, TimeUnit.MILLISECONDS), object : BaseSubscriber<Long>() {
                override fun onNext(t: Long) {
                    super.onNext(t)
                    onOtherClickListener.onClickComment(item)
                }
            })

            popupWindow.dismiss()
        }

        layCopy.setOnClickListener {
            // Copies the raw comment text, then confirms with a toast before closing the popup.
            SystemUtils.copyContent(mContext, item.comment_content)
            appToast("复制成功")
            popupWindow.dismiss()
        }
        layDetail.setOnClickListener {
            CommentDetailActivity.startActivity(mContext, item.id, item.topic_id)
            popupWindow.dismiss()
        }

        layDelete.setOnClickListener {
            // Deletion is left entirely to the listener; the popup only closes.
            onOtherClickListener.onClickDelete(item)
            popupWindow.dismiss()
        }

        // Drops the popup below the time view with no horizontal offset, lifted 60 dp so it
        // overlaps the anchor.
        popupWindow.showAsDropDown(view, 0, -ScreenUtils.dpToPxInt(60f))
    }

    /**
     * Reply from the row or popup, popup delete, and the like button each pass the full comment
     * bean to this callback set.
     */
    interface OnOtherClickListener {
        fun onClickComment(item: NovelCommentBean)
        fun onClickDelete(item: NovelCommentBean)
        fun onClickLike(item: NovelCommentBean)
    }

}

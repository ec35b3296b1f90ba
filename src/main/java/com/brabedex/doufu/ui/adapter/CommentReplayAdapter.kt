/*
 * Shows the replies to a novel comment as rows with avatar, nickname, formatted time and content.
 * When the reply targets another user, the content is prefixed with that user's nickname. Tapping
 * the row opens a popup menu under the time text with reply and copy, plus delete only for the
 * signed-in user's own reply. Tapping the comment area asks for a reply directly. Reply and delete
 * are handed to the OnOtherClickListener given at construction; copy is done here with the
 * clipboard and a toast.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ext.execute
import com.brabedex.doufu.model.novel.bean.NovelCommentReplyBean
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.UserDetailActivity
import com.brabedex.doufu.ui.view.countdownview.DateUtils
import com.brabedex.doufu.ui.view.readview.util.ScreenUtils
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.SystemUtils

import java.util.concurrent.TimeUnit

import rx.Observable

class CommentReplayAdapter(context: Context, val onOtherClickListener: OnOtherClickListener) : BaseRecyclerViewAdapter<NovelCommentReplyBean, CommentReplayAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.adapter_comment_replay, parent, false)
        return ViewHolder(v)
    }

    /**
     * Every listener is set again on each bind, so a recycled holder's lambdas always capture the
     * item now at this position rather than an earlier one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item=dataList[position]
        GlideUtil.displayCircleImage(mContext,holder.itemView.findViewById(R.id.ivHead),item.user.icon)
        holder.itemView.findViewById<ImageView>(R.id.ivHead).setOnClickListener { UserDetailActivity.startActivity(mContext,item.uid)  }
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text=item.user.nickname
        holder.itemView.findViewById<TextView>(R.id.tvTime).text= DateUtils.formatTimeFromLong(item.add_time)
        // The safe call covers a null to_user as well as a null nickname; for example
        // to_user.nickname "Lin" with content "ok" gives "回复 Lin : ok", otherwise only "ok" is
        // shown.
        if(item.to_user?.nickname!=null){
            holder.itemView.findViewById<TextView>(R.id.tvCommentContent).text="回复 ${item.to_user.nickname} : ${item.content}"
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvCommentContent).text=item.content
        }
        holder.itemView.setOnClickListener {
            popDialog(holder.itemView.findViewById<TextView>(R.id.tvTime),item)
        }
        holder.itemView.findViewById<LinearLayout>(R.id.layComment).setOnClickListener {
            onOtherClickListener.onClickReplay(item)
        }
    }
    /**
     * A new PopupWindow is inflated on each tap; the to-top and detail entries are always hidden
     * here, so only reply, copy and possibly delete remain.
     */
    private fun popDialog(v: View, item: NovelCommentReplyBean) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_comment_more, null)
        val btnReply = view.findViewById<View>(com.doufuyuedu.international.R.id.layReply)
        val btnCopy = view.findViewById<View>(R.id.layCopy)
        val btnDetail = view.findViewById<View>(R.id.layDetail)
        val btnDelete = view.findViewById<View>(R.id.layDelete)
        view.findViewById<View>(R.id.layToTop).visibility = View.GONE
        btnDetail.visibility = View.GONE
        // The numeric uid is turned into a string before comparing, because the account service's
        // userUid is compared as text.
        if(item.uid.toString() == AccountService.getInstance().userUid ){
            btnDelete.visibility = View.VISIBLE
        }else{
            btnDelete.visibility = View.GONE
        }
        val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = false
        // The popup is dismissed at once, so the delayed reply callback reaches the listener only
        // after the menu has closed.
        btnReply.setOnClickListener {
            // deliver the reply callback after a 100 ms delay
            execute(
                Observable.timer(100, TimeUnit.MILLISECONDS),
                object : BaseSubscriber<Long>() {
                    override fun onNext(t: Long) {
                        super.onNext(t)
                        onOtherClickListener.onClickReplay(item)
                    }
                }
            )
            window.dismiss()
        }
        btnCopy.setOnClickListener {
            SystemUtils.copyContent(mContext, item.content)
            appToast("复制成功")
            window.dismiss()
        }
        btnDelete.setOnClickListener { v ->
            onOtherClickListener.onClickDelete(item)
            window.dismiss()
        }
        window.setOnDismissListener { window.dismiss() }
        // showAsDropDown places the popup under the anchor's bottom edge; the y offset of minus 60
        // dp lifts it so it sits over the time text.
        window.showAsDropDown(v, 0, -ScreenUtils.dpToPxInt(60f))
    }
    class ViewHolder(view:View) : RecyclerView.ViewHolder(view)
    /**
     * Implemented by the screen that owns the list, which performs the actual reply and delete for
     * the given item.
     */
    interface OnOtherClickListener{
        fun onClickReplay(item: NovelCommentReplyBean)
        fun onClickDelete(item: NovelCommentReplyBean)
    }
}

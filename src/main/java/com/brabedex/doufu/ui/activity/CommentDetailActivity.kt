/*
 * Shows one novel comment with its paged replies and lets the user like it, reply to the comment
 * or to a single reply, copy it, or delete the comment or a reply. The activity reads the comment
 * and novel ids from the launching intent and hands them to CommentDetailPresenter, which reports
 * back through the CommentDetailView callbacks below. The presenter holds the state shared between
 * the screen's handlers: currEditId, isEditComment, replayCache and the loaded comment in info.
 * Every handler that opens the editor must set currEditId and isEditComment first, because
 * showEditText and the send button read them back.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.eightbitlab.rxbus.Bus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBean
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.model.novel.bean.NovelCommentReplyBean
import com.brabedex.doufu.presenter.comment.CommentDetailPresenter
import com.brabedex.doufu.presenter.comment.CommentDetailView
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.CommentReplayAdapter
import com.brabedex.doufu.ui.view.countdownview.DateUtils
import com.brabedex.doufu.ui.view.readview.util.ScreenUtils
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.SystemUtils
import kotlinx.android.synthetic.main.activity_comment_detail.*

class CommentDetailActivity : DiaobaoBaseActivity() ,CommentDetailView {
    // Assigned in onCreate before any listener is attached, so the click handlers and callbacks
    // can use it directly.
    lateinit var mPresenter: CommentDetailPresenter
    var mAdapter : CommentReplayAdapter? = null
    // Stays 0 when the intent carries no "novel_id" extra, and is passed unchanged to every
    // replyComment call.
    var novelId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_detail)
        mPresenter = CommentDetailPresenter(this,this)
        // getIntExtra falls back to 0 when the launching intent has no "id" extra.
        mPresenter.commentId = intent.getIntExtra("id",0)
        novelId = intent.getIntExtra("novel_id",0)
        mRefreshLayout.autoRefresh()
        // A pull to refresh asks for the first page (true) and a load-more appends (false); the
        // same flag returns as the refresh argument of onGetCommentRepliesResult.
        mRefreshLayout.setOnRefreshListener {
            mPresenter.getCommentInfo(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            mPresenter.getCommentInfo(false)
        }
        initView()
    }

    companion object{
        /**
         * The extra keys written here must match the ones onCreate reads.
         */
        fun startActivity(context: Context, commentId:Int,novelId:Int){
            val intent = Intent(context,CommentDetailActivity::class.java)
            intent.putExtra("id",commentId)
            intent.putExtra("novel_id",novelId)
            context.startActivity(intent)
        }
    }

    // Restores the draft saved for the current target, so currEditId must already be set. setText
    // also fires the watcher from initView, which writes the text back into replayCache under the
    // same id; clearing the field therefore stores an empty draft.
    private fun showEditText() {
        if(mPresenter.replayCache.containsKey(mPresenter.currEditId)){
            etContent.setText(mPresenter.replayCache.get(mPresenter.currEditId).toString())
        }else{
            etContent.setText("")
        }
        layEditEnter.visibility = View.GONE
        layEditContent.visibility = View.VISIBLE
        layBg.visibility = View.VISIBLE
        SystemUtils.showSoftInput(this,etContent)
    }

    // Reverses showEditText: it hides the keyboard and the input panel and shows the entry bar
    // again.
    private fun hideEditText(){
        SystemUtils.hideSoftInput(this)
        layEditContent.visibility = View.GONE
        layEditEnter.visibility = View.VISIBLE
        layBg.visibility = View.GONE
    }

    fun initView(){
        tvTitle.text = "评论详情"
        mAdapter = CommentReplayAdapter(this, object: CommentReplayAdapter.OnOtherClickListener{
            // Replying to a reply: the reply's id becomes the target, and isEditComment false
            // makes the send button treat it as a reply to a reply.
            override fun onClickReplay(item: NovelCommentReplyBean) {
                mPresenter.currEditId = item.id
                mPresenter.isEditComment = false
                etContent.hint = "回复${item.user.nickname}"
                showEditText()
            }

            override fun onClickDelete(item: NovelCommentReplyBean) {
                toastDeleteTipDialog(item.id)
            }
        })
        // Vertical scrolling is turned off for the reply list.
        rvComment.layoutManager = object : LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvComment.adapter = mAdapter
        // Both the entry bar and the comment button aim the editor at the comment itself, using
        // the id of the loaded comment in info.
        layEditEnter.setOnClickListener {
            mPresenter.currEditId = mPresenter.info.id
            mPresenter.isEditComment = true
            etContent.hint = "评论留言，与TA互动"
            showEditText()
        }
        layComment.setOnClickListener {
            mPresenter.isEditComment = true
            mPresenter.currEditId = mPresenter.info.id
            etContent.hint = "评论留言，与TA互动"
            showEditText()
        }
        layBg.setOnClickListener {
            hideEditText()
        }
        layLike.setOnClickListener {
            mPresenter.changeCommentLike()
        }
        layCommentInfo.setOnClickListener {
            popDialog(tvTime,mPresenter.info)
        }
        etContent.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Each change is saved under the current target id, so drafts for different
                // targets are kept apart. For example, text typed for reply 34 is not shown when
                // the editor is reopened for the comment.
                mPresenter.replayCache.put(mPresenter.currEditId, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        tvSend.setOnClickListener {
            // For a comment-level reply, the target id (the comment) is the second argument and 0
            // the third. For a reply to a reply, the comment id goes second and the reply id
            // third. For example, with comment 12 and reply 34 the call is replyComment(novelId,
            // 12, 34, text).
            if(mPresenter.isEditComment) {
                mPresenter.replyComment(novelId,mPresenter.currEditId,0,etContent.text.toString())
            }else{
                mPresenter.replyComment(novelId,mPresenter.commentId,mPresenter.currEditId,etContent.text.toString())
            }
        }
    }

    // A confirmation dialog: only tvSure triggers deleteReplay, and either button dismisses it.
    // The safe calls are there because findViewById on the dialog returns a nullable view.
    private fun toastDeleteTipDialog(id:Int) {
        val dialog = AppCompatDialog(this)
        dialog.setContentView(R.layout.dialog_normal_tip)

        val tvCancel = dialog.findViewById<TextView>(com.doufuyuedu.international.R.id.tvCancel)
        val tvSure = dialog.findViewById<TextView>(com.doufuyuedu.international.R.id.tvSure)

        tvCancel?.setOnClickListener {
            dialog.dismiss()
        }

        tvSure?.setOnClickListener {
            mPresenter.deleteReplay(id)
            dialog.dismiss()
        }

        dialog.show()

    }

    // Opens a menu under the anchor view for the shown comment. Moving to the top and opening
    // details are always hidden, and delete is offered only to the comment's own author.
    private fun popDialog(view: View, item: NovelCommentBean) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.view_comment_more, null)

        val layReply = contentView.findViewById<View>(com.doufuyuedu.international.R.id.layReply)
        val layCopy = contentView.findViewById<View>(R.id.layCopy)
        val layDetail = contentView.findViewById<View>(R.id.layDetail)
        val layDelete = contentView.findViewById<View>(R.id.layDelete)
        val layToTop = contentView.findViewById<View>(R.id.layToTop)
        layToTop.visibility = View.GONE
        layDetail.visibility = View.GONE
        // The numeric uid is compared as a string with the signed-in account's userUid.
        if (item.uid.toString() == AccountService.getInstance().userUid) {
            layDelete.visibility = View.VISIBLE
        } else {
            layDelete.visibility = View.GONE
        }

        // The last argument makes the popup focusable, so it takes input while it is shown.
        val window = PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = false
        window.setOnDismissListener { window.dismiss() }
        //回复
        layReply.setOnClickListener {
            mPresenter.currEditId = mPresenter.info.id
            mPresenter.isEditComment = true
            etContent.hint = "评论留言，与TA互动"
            showEditText()
            window.dismiss()
        }

        layCopy.setOnClickListener {
            SystemUtils.copyContent(this, item.comment_content)
            appToast("复制成功")
            window.dismiss()
        }

        layDelete.setOnClickListener {
            mPresenter.deleteComment()
            window.dismiss()
        }

        // The negative y offset of 60dp lifts the popup so that it overlaps the anchor instead of
        // sitting fully below it.
        window.showAsDropDown(view, 0, -ScreenUtils.dpToPxInt(60f))
    }

    // A successful delete posts a "refresh_comment" event on the bus and closes the screen,
    // because the comment it shows is gone.
    override fun onDeleteCommentResult(success: Boolean, msg: String?) {
        msg?.let { appToast(it) }
        if(success){
            Bus.send(BaseEventBean( "refresh_comment"))
            this.finish()
        }
    }

    // Only the message is shown; the reply list is not changed here.
    override fun onDeleteReplayResult(success: Boolean, msg: String?) {
        msg?.let { appToast(it) }
    }

    // Fills the header from the loaded comment. The author badge appears when isAuthor is
    // positive, and the top flag is always hidden.
    override fun onGetCommentInfoResult(info: NovelCommentBean) {
        GlideUtil.displayCircleImage(this,ivHead,info.user.icon)
        tvUserName.text = info.user.nickname
        tvTime.text = DateUtils.formatTimeFromLong(info.update_time)
        tvCommentContent.text = info.comment_content
        if(info.isAuthor>0){
            tvAuthorFlag.visibility = View.VISIBLE
        }else{
            tvAuthorFlag.visibility = View.GONE
        }
        ivTopFlag.visibility = View.GONE
        setLikeCount(info)
    }

    // A refresh replaces the adapter data and ends the refresh indicator; otherwise the page is
    // appended and the load-more indicator ends.
    override fun onGetCommentRepliesResult(list: List<NovelCommentReplyBean>, refresh: Boolean) {
        if(refresh){
            mAdapter?.setData(list)
            mRefreshLayout.finishRefresh()
        }else{
            mAdapter?.addDatas(list)
            mRefreshLayout.finishLoadmore()
        }
    }

    // On failure the editor stays open, so the typed text is kept for another try.
    override fun onReplyCommentResult(success: Boolean, msg: String?) {
        if(success){
            hideEditText()
        }
        msg?.let { appToast(it) }
    }

    // Redraws from mPresenter.info rather than from the success flag, so the like icon and count
    // show whatever state the presenter holds.
    override fun onAddCommentLikeResult(success: Boolean, msg: String?) {
        msg?.let { appToast(it) }
        setLikeCount(mPresenter.info)
    }

    override fun onCancelCommentLikeResult(success: Boolean, msg: String?) {
        msg?.let { appToast(it) }
        setLikeCount(mPresenter.info)
    }

    // A positive has_liked selects the highlighted icon and text color. The count is hidden at 0
    // and otherwise shown as a number, for example 5 shows "5".
    private fun setLikeCount(info: NovelCommentBean) {
        if (info.has_liked > 0) {
            ivLike.setImageResource(R.drawable.icon_like_st)
            tvLikeCount.setTextColor(ContextCompat.getColor(this, R.color.text_color_57))
        } else {
            ivLike.setImageResource(R.drawable.icon_like)
            tvLikeCount.setTextColor(ContextCompat.getColor(this, R.color.text_color_8))
        }

        if (info.like_times > 0) {
            tvLikeCount.visibility = View.VISIBLE
            tvLikeCount.text = info.like_times.toString()
        } else {
            tvLikeCount.visibility = View.GONE
        }
    }
}

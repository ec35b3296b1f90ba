/*
 * Callbacks through which CommentDetailPresenter returns loaded data and action outcomes to the
 * screen; each action result carries a success flag and a message to show.
 */
package com.brabedex.doufu.presenter.comment

import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.model.novel.bean.NovelCommentReplyBean
import com.brabedex.doufu.presenter.BaseView

interface CommentDetailView : BaseView {
    fun onGetCommentInfoResult(info: NovelCommentBean)
    /**
     * `refresh` echoes the flag the load was started with; a failed load delivers an empty list.
     */
    fun onGetCommentRepliesResult(list: List<NovelCommentReplyBean>, refresh: Boolean)
    fun onAddCommentLikeResult(success: Boolean, msg: String?)
    fun onCancelCommentLikeResult(success: Boolean, msg: String?)
    fun onReplyCommentResult(success: Boolean, msg: String?)
    fun onDeleteCommentResult(success: Boolean, msg: String?)
    fun onDeleteReplayResult(success: Boolean, msg: String?)
}

/*
 * Callbacks through which CommentPresenter returns the comment lists and action outcomes to the
 * screen; each action result pairs a success flag with a message.
 */
package com.brabedex.doufu.presenter.comment

import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.presenter.BaseView

interface CommentView : BaseView {
    /**
     * `total` is the full hot-list size and can exceed the list's length, because the list is
     * capped at two.
     */
    fun onGetNovelHotCommentsResult(list: List<NovelCommentBean>, total: Int)
    fun onGetNovelCommentsResult(list: List<NovelCommentBean>, refresh: Boolean, total: Int)
    fun onGetMoreNovelHotCommentsResult(list: List<NovelCommentBean>)
    fun onSendNovelCommentResult(success: Boolean, msg: String?)
    fun onAddCommentLikeResult(success: Boolean, msg: String?)
    fun onCancelCommentLikeResult(success: Boolean, msg: String?)
    fun onDeleteCommentResult(success: Boolean, msg: String?)
}

/*
 * Drives a novel's comment list and reports every outcome to a CommentView. A refresh load resets
 * the paging cursor and caches the hot comments, showing at most two of them; later loads page
 * through the latest comments using the server's `last` cursor. Sending, liking, unliking and
 * deleting all require login and treat a response status of 0 as success, forwarding the server's
 * user_msg otherwise. A successful send or delete triggers a refresh load, so the list shows the
 * change without local edits. novelId must be set before loading or sending.
 */
package com.brabedex.doufu.presenter.comment

import android.app.Activity
import com.brabedex.doufu.bean.base.BaseResponseBean
import com.brabedex.doufu.model.comment.NovelCommentListGson
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.net.retrofit.api.ApiClient
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import com.brabedex.doufu.services.personalcenter.AccountService

class CommentPresenter(val activity: Activity, val mView: CommentView) {
    var novelId: Int = 0
    /**
     * Reset to 0 on refresh and overwritten from each successful response.
     */
    var last = 0
    val size = 20
    var currEditCommendId: Int = 0
    /**
     * The full hot list from the last refresh; the view first gets at most two of them, and
     * getMoreNovelHotComments hands over the rest from here.
     */
    var hotComments: List<NovelCommentBean> = arrayListOf()
    /**
     * Comment drafts keyed by the target comment id; an entry is removed after a successful send
     * to that id.
     */
    var editCache: MutableMap<Int, String> = mutableMapOf()

    /**
     * For example, a hot list of 5 reports its first 2 with total 5, while a list of 1 reports
     * that list with total 1. Hot comments are only reported on refresh. On error, only the
     * latest-list callback fires, with an empty list and total 0.
     */
    fun getNovelComments(refresh: Boolean) {
        if (refresh) {
            last = 0
        }
        ApiClient.getInstance().service.getNovelComments(novelId, last)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean: BaseResponseBean<NovelCommentListGson> ->
                    last = bean.data!!.last
                    if (refresh) {
                        hotComments = bean.data!!.hot_list
                        if (hotComments.size > 2) {
                            mView.onGetNovelHotCommentsResult(hotComments.subList(0, 2), hotComments.size)
                        } else {
                            mView.onGetNovelHotCommentsResult(hotComments, hotComments.size)
                        }
                    }
                    mView.onGetNovelCommentsResult(bean.data!!.lastest_list, refresh, bean.data!!.lastest_list.size)
                }) { mView.onGetNovelCommentsResult(mutableListOf(), refresh, 0) }
    }

    /**
     * Makes no request: it returns the list cached by the last successful refresh, which is empty
     * before the first one.
     */
    fun getMoreNovelHotComments() {
        mView.onGetMoreNovelHotCommentsResult(hotComments)
    }

    fun sendNovelComment(commentId: Int, content: String) {
        if (!AccountService.getInstance().isLogin) {
            mView.onSendNovelCommentResult(false, "请先登录")
            AccountService.getInstance().goToLogin(activity)
            return
        }
        ApiClient.getInstance().service.sendNovelComment(novelId, commentId, 0, 1, content)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean ->
                    if (bean.status == 0) {
                        if (bean.data!!.res == true) {
                            getNovelComments(true)
                            // On success the list is reloaded and the draft of the target just
                            // sent to is cleared.
                            editCache.remove(commentId)
                        }
                        mView.onSendNovelCommentResult(bean.data!!.res, "评论成功")
                    } else {
                        mView.onSendNovelCommentResult(false, bean.user_msg)
                    }
                }) { mView.onSendNovelCommentResult(false, "评论失败") }
    }

    /**
     * `item` is not modified here, so the view has to update its like state from the result
     * callback.
     */
    fun changeCommentLike(item: NovelCommentBean) {
        if (item.has_liked > 0) {
            cancelCommentLike(item.id)
        } else {
            addCommentLike(item.id)
        }
    }

    private fun addCommentLike(commentId: Int) {
        if (!AccountService.getInstance().isLogin) {
            mView.onAddCommentLikeResult(false, "请先登录")
            AccountService.getInstance().goToLogin(activity)
            return
        }
        ApiClient.getInstance().service.addCommentLike(commentId)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean: BaseResponseBean<Any?> ->
                    if (bean.status == 0) {
                        mView.onAddCommentLikeResult(true, "点赞成功")
                    } else {
                        mView.onAddCommentLikeResult(false, bean.user_msg)
                    }
                }) { mView.onAddCommentLikeResult(false, "点赞失败") }
    }

    private fun cancelCommentLike(commentId: Int) {
        if (!AccountService.getInstance().isLogin) {
            mView.onCancelCommentLikeResult(false, "请先登录")
            AccountService.getInstance().goToLogin(activity)
            return
        }
        ApiClient.getInstance().service.cancelCommentLike(commentId)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean: BaseResponseBean<Any?> ->
                    if (bean.status == 0) {
                        mView.onCancelCommentLikeResult(true, "取消成功")
                    } else {
                        mView.onCancelCommentLikeResult(false, bean.user_msg)
                    }
                }) { mView.onCancelCommentLikeResult(false, "取消失败") }
    }

    fun deleteComment(commentId: Int) {
        if (!AccountService.getInstance().isLogin) {
            mView.onDeleteCommentResult(false, "请先登录")
            AccountService.getInstance().goToLogin(activity)
            return
        }
        // A repliesId of 0 deletes the whole comment; the list is reloaded whenever status is 0,
        // even if res reports nothing deleted.
        ApiClient.getInstance().service.deleteComment(commentId, 0)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean ->
                    if (bean.status == 0) {
                        getNovelComments(true)
                        mView.onDeleteCommentResult(bean.data!!.res > 0, "删除成功")
                    } else {
                        mView.onDeleteCommentResult(false, bean.user_msg)
                    }
                }) { mView.onDeleteCommentResult(false, "删除失败") }
    }
}

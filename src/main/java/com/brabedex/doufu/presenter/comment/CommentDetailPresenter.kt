/*
 * Drives the detail screen for a single comment and reports every outcome to a CommentDetailView.
 * It loads the root comment and pages of its replies, toggles the like on the root comment, posts
 * replies, and deletes either the comment or one of its replies. Each request goes through
 * ApiClient and is observed on the main thread through RxJavaHelper. Every write first checks
 * login; without it, the write reports failure and opens the login screen. `info` is the shared
 * state: a refresh load replaces it, and like changes patch it in place, so changeCommentLike
 * always acts on the latest known like state.
 */
package com.brabedex.doufu.presenter.comment

import android.app.Activity
import com.brabedex.doufu.bean.base.BaseResponseBean
import com.brabedex.doufu.data.protocol.ResultIntBean
import com.brabedex.doufu.data.protocol.comment.CommentDetailGson
import com.brabedex.doufu.data.protocol.comment.SendCommentGson
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.net.retrofit.api.ApiClient
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import com.brabedex.doufu.services.personalcenter.AccountService

class CommentDetailPresenter(val activity: Activity, val mView: CommentDetailView) {
    /**
     * Paging cursor for replies: reset to 0 on refresh, then replaced by the server's `last` after
     * each successful load.
     */
    var last = 0
    var currEditId: Int = 0
    val size = 20
    var commentId: Int = 0
    var info: NovelCommentBean = NovelCommentBean()
    /**
     * Unsent reply drafts keyed by id; only the entry under currEditId is dropped after a
     * successful reply.
     */
    var replayCache: MutableMap<Int, String> = mutableMapOf()
    var isEditComment = true

    /**
     * A refresh starts from cursor 0, replaces `info` and reports it before the replies; a
     * non-refresh load only reports the next page. For example, a refresh sends last=0, the
     * response's last (say 20) is stored, and the next non-refresh call sends 20.
     */
    fun getCommentInfo(refresh: Boolean) {
        if (refresh) {
            last = 0
        }
        ApiClient.getInstance().service.getCommentDetail(commentId, last)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean: BaseResponseBean<CommentDetailGson> ->
                    last = bean.data!!.last
                    // On failure, a refresh reports an empty NovelCommentBean, and the replies
                    // callback still fires with an empty list so the view can end its loading
                    // state.
                    if (refresh) {
                        info = bean.data!!.root_comment
                        mView.onGetCommentInfoResult(info)
                    }
                    mView.onGetCommentRepliesResult(bean.data!!.list, refresh)
                }, { if (refresh) mView.onGetCommentInfoResult(NovelCommentBean()); mView.onGetCommentRepliesResult(ArrayList(), refresh) })
    }

    fun changeCommentLike() {
        // Any positive has_liked counts as liked, so the toggle cancels; zero or a negative value
        // adds a like.
        if (info.has_liked > 0) {
            cancelCommentLike(info.id)
        } else {
            addCommentLike(info.id)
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
                    info.has_liked = 1
                    // Updating `info` locally keeps it in step with the server, so the next toggle
                    // picks the opposite call without a reload.
                    info.like_times += 1
                    mView.onAddCommentLikeResult(true, "点赞成功")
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
                    info.has_liked = 0
                    info.like_times -= 1
                    mView.onCancelCommentLikeResult(true, "取消成功")
                }) { mView.onCancelCommentLikeResult(false, "取消失败") }
    }

    fun replyComment(novelId: Int, commentId: Int, repliesId: Int, content: String) {
        if (!AccountService.getInstance().isLogin) {
            mView.onReplyCommentResult(false, "请先登录")
            AccountService.getInstance().goToLogin(activity)
            return
        }
        // The type argument is 2 here, while CommentPresenter sends 1 for comments on the novel.
        ApiClient.getInstance().service.sendNovelComment(novelId, commentId, repliesId, 2, content)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean: BaseResponseBean<SendCommentGson> ->
                    if (bean.data!!.res == true) {
                        getCommentInfo(true)
                        // The draft removed is the one keyed by currEditId, not by repliesId, so
                        // the caller must set currEditId before replying.
                        replayCache.remove(currEditId)
                    }
                    mView.onReplyCommentResult(bean.data!!.res, "回复成功")
                }) { mView.onReplyCommentResult(false, "评论失败") }
    }

    fun deleteComment() {
        if (!AccountService.getInstance().isLogin) {
            mView.onDeleteCommentResult(false, "请先登录")
            AccountService.getInstance().goToLogin(activity)
            return
        }
        // A repliesId of 0 targets the comment under commentId itself; the result counts as
        // success only when res is greater than 0.
        ApiClient.getInstance().service.deleteComment(commentId, 0)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean: BaseResponseBean<ResultIntBean> -> mView.onDeleteCommentResult(bean.data!!.res > 0, "删除成功") }
                ) { mView.onDeleteCommentResult(false, "删除失败") }
    }

    fun deleteReplay(repliesId: Int) {
        if (!AccountService.getInstance().isLogin) {
            mView.onDeleteReplayResult(false, "请先登录")
            AccountService.getInstance().goToLogin(activity)
            return
        }
        ApiClient.getInstance().service.deleteComment(commentId, repliesId)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe({ bean: BaseResponseBean<ResultIntBean> ->
                    getCommentInfo(true)
                    mView.onDeleteReplayResult(bean.data!!.res > 0, "删除成功")
                }) { mView.onDeleteReplayResult(false, "删除失败") }
    }
}

/*
 * Callbacks for the story screen. Every parameter is declared non-null, and the comment list is a
 * MutableList, so the view may keep it and change it.
 */
package com.brabedex.doufu.presenter.novel

import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.presenter.BaseView

/** The story detail screen as its presenter sees it. */
interface IStoryDetailsView : BaseView {
    fun fillNovelDetail(bean: NovelDetailBean)
    fun showErrorView(error: String)
    fun sendComment(success: Boolean)
    fun getCommentList(isRefresh: Boolean, list: MutableList<NovelCommentBean>)
    fun attentionUser(cancel: Boolean, success: Boolean)
    fun praiseComment(position: Int, cancel: Boolean, success: Boolean)
}

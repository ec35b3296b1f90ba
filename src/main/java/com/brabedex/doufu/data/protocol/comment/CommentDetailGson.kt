/*
 * Carries a root comment, its reply list and a last value; by default these are an empty
 * ArrayList, a default NovelCommentBean and zero.
 */
package com.brabedex.doufu.data.protocol.comment

import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.model.novel.bean.NovelCommentReplyBean

data class CommentDetailGson(
    val list: List<NovelCommentReplyBean> = ArrayList(),
    val root_comment: NovelCommentBean = NovelCommentBean(),
    val last: Int = 0
)

/*
 * Holds one novel comment as a mutable, serializable record, bundling its author, its list of
 * replies and the related article together with counters, status and timestamps.
 */
package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.UserBean

import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance can be built; content_image is typed Any
 * while defaulting to an empty string.
 */
data class NovelCommentBean(
    var id: Int = 0,
    var uid: Int = 0,
    var isAuthor: Int = 0,
    var article_id: Int = 0,
    var comment_time: Long = 0,
    var comment_content: String = "",
    var status: Int = 0,
    var like_times: Int = 0,
    var update_time: Long = 0,
    var reply_times: Int = 0,
    var content_image: Any = "",
    var topic_id: Int = 0,
    var topic_title: String = "",
    var user: UserBean = UserBean(),
    var replies: List<NovelCommentReplyBean> = ArrayList(),
    var article: ArticleBean = ArticleBean(),
    var has_liked: Int = 0
) : Serializable

/*
 * Describes one reply to a novel comment as an immutable, serializable record that names both the
 * replying user and the user replied to.
 */
package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.UserBean

import java.io.Serializable

/**
 * user, to_user and update_time have no defaults, so every construction must pass them.
 */
data class NovelCommentReplyBean (
    val id: Int = 0,
    val article_id: Int = 0,
    val comment_id: Int = 0,
    val add_time: Long = 0,
    val content: String = "",
    val content_image: String = "",
    val uid: Int = 0,
    val status: Int = 0,
    val user: UserBean,
    val to_user: UserBean,
    val update_time: Long
) : Serializable

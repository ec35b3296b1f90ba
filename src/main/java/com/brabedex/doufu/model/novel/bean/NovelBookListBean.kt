/*
 * Holds one book list entry with its id, title, cover, description, status text and user.
 */
package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.UserBean

/**
 * Every parameter has a default, so it can be built with no arguments.
 */
data class NovelBookListBean(val id: Int = 0,
                             val title: String = "",
                             val cover: String = "",
                             val desc: String = "",
                             val status_info: String = "",  // 状态信息
                             val user: UserBean = UserBean())

/*
 * Holds novels, a count kept apart from the list's size, and a more_url string.
 */
package com.brabedex.doufu.model.user

data class NovelListBean(
    val count: Int = 0,
    val list: MutableList<NovelBean> = mutableListOf(),
    val more_url: String=""
)

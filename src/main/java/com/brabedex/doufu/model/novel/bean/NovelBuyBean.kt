/*
 * Holds two result flags, messages, a string list and notice fields; only user_msg can be
 * reassigned.
 */
package com.brabedex.doufu.model.novel.bean

data class NovelBuyBean(
    val success: Boolean = false,
    val message: String = "",
    var user_msg: String = "",
    val redArr: List<String> = arrayListOf(),
    val noticeTitle: String = "",
    val noticeUrl: String = "",
    val result: Boolean = false)

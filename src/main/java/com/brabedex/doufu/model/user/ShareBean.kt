/*
 * Sharing text, title, cover and url, each defaulting to an empty string.
 */
package com.brabedex.doufu.model.user

data class ShareBean(
        val recommend_text: String = "",
        val description: String = "",
        val title: String = "",
        val cover: String = "",
        val url: String = ""
        )

/*
 * Immutable record of an id, title and cover string, defaulting to 0 and empty strings.
 */
package com.brabedex.doufu.model.novel.bean

data class AutoPayInfo(
    val id: Int = 0,
    val title: String = "",
    val cover: String = ""
)

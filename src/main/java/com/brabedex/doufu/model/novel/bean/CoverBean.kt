/*
 * Single-field immutable record holding an image URL string, empty by default.
 */
package com.brabedex.doufu.model.novel.bean

data class CoverBean(
    val imgUrl: String = "",
)

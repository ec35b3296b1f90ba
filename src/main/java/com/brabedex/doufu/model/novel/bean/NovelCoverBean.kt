/*
 * Immutable, serializable cover image URL, with height and width defaulting to zero.
 */
package com.brabedex.doufu.model.novel.bean

import java.io.Serializable

data class NovelCoverBean(
    val imgUrl: String = "",
    val height: Int = 0,
    val width: Int = 0
) : Serializable

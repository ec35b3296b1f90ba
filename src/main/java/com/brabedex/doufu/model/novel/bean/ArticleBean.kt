/*
 * Serializable immutable record pairing an origin_title string with an integer id, both defaulted.
 */
package com.brabedex.doufu.model.novel.bean

import java.io.Serializable

data class ArticleBean(
        val origin_title: String = "",
        val id: Int = 0

): Serializable

/*
 * Wraps a list of recommended items with begin and has_more; no field has a default.
 */
package com.brabedex.doufu.model.novel.bean

data class NovelRecommendGson(
    val list: MutableList<NovelRecommendBean>,
    val begin: Int,
    val has_more: Boolean)

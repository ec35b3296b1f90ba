/*
 * Bundles a list of rank entries with two integers, and no field has a default.
 */
package com.brabedex.doufu.model.novel.bean

data class NovelShareRankGson(
        val list: List<NovelShareRankBean>,
        val count: Int,
        val last: Int
)

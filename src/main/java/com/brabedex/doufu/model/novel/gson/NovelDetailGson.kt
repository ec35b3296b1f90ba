/*
 * Pairs a novel detail bean with an integer permissions value; with every property defaulted, a
 * no-argument construction gives an empty bean and zero.
 */
package com.brabedex.doufu.model.novel.gson

import com.brabedex.doufu.model.novel.bean.NovelDetailBean

data class NovelDetailGson(
    var topic:NovelDetailBean = NovelDetailBean(),
    var has_permissions:Int = 0
)

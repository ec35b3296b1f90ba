package com.brabedex.doufu.model.novel.bean

/** A page of a category's novels: the cursor for the next page, the total count and the rows. */
class NovelCategoryGson {
    var last: Int = 0
    private var total: Int = 0
    var list: MutableList<NovelCategoryBean>? = null

    fun getTotal(): Int = total
}

package com.brabedex.doufu.model.novel.bean

/** The category groups of the category browser. */
class NovelCategoryGroupGson {
    var list: MutableList<NovelCategoryGroupBean>? = null
}

package com.brabedex.doufu.model.novel.bean

import java.io.Serializable

/** A category group: its name, the list's address and the sub-tags it can be filtered by. */
class NovelCategoryGroupBean : Serializable {
    var title: String = ""
    var url: String = ""
    var sub_tags: MutableList<String>? = null
}

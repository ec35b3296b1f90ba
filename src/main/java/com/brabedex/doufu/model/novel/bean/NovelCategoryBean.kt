package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.TagBean
import java.io.Serializable

/** A novel row of a category list. */
data class NovelCategoryBean(
    var id: Int = 0,
    var title: String = "",
    var des: String = "",
    var author: String = "",
    var images: MutableList<NovelCoverBean> = mutableListOf(),
    var tags: MutableList<TagBean>? = null
) : Serializable

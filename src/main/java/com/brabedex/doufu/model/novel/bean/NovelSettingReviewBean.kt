package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.TagsBean

/**
 * 书籍审核
 */
data class NovelSettingReviewBean(
    val new_val: String = "",
    val status: Int = 0,
    val tags: MutableList<TagsBean> = mutableListOf()
)

package com.brabedex.doufu.model.user

import com.brabedex.doufu.bean.TagBean
import com.brabedex.doufu.model.novel.bean.ImageBean

/**
 * 我的——日志
 */
data class JournalBean (
    val id: Int = 0,
    val content: String = "",
    val created_at: String = "",
    val tags: List<TagBean> = ArrayList(),
    val images: List<ImageBean> = ArrayList()
)

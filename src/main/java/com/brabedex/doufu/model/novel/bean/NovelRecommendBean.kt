/*
 * Carries one recommended item's fields; every field has a default, so an instance can be built
 * without arguments.
 */
package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.UserBean

data class NovelRecommendBean(
    val id: Int = 0,
    val single_page: Int = 0,
    val topic_title: String = "",
    val with_image: String = "",
    val with_image_w: String = "",
    val is_vip: Int = 0,
    val description: String = "",
    val user: UserBean = UserBean(),
    val tags2: String = ""
)

package com.brabedex.doufu.model.novel.bean

import java.io.Serializable

// 活动信息
data class NovelActivityLinkBean(
                       val title: String = "",
                       val desc: String = "",
                       val url: String = ""):Serializable

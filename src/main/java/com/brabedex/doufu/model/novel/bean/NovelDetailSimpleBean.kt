package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.UserBean
import java.io.Serializable

/**
 * 书籍简洁内容
 */
data class NovelDetailSimpleBean(
    var title: String = "", //书名
    var des: String = "", //描述
    var id: Int = 0, //书籍ID
    var shareUrl: String = "", //分享链接
    var images: MutableList<NovelCoverBean> = mutableListOf(), //书籍封面
    var user: UserBean = UserBean()) : Serializable

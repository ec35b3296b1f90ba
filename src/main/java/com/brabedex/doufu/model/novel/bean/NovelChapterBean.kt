package com.brabedex.doufu.model.novel.bean

import java.io.Serializable

/** A chapter: vip > 0 is a paid chapter, need_pay tells whether this reader still has to buy it. */
class NovelChapterBean : Serializable {
    var id: Int = 0
    var title: String = ""
    var vip: Int = 0
    var price: Float = 0f
    var need_pay: Boolean = false
}

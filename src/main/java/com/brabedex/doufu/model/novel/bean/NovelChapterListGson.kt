package com.brabedex.doufu.model.novel.bean

/** The chapters of a novel, in reading order. */
class NovelChapterListGson {
    var list: MutableList<NovelChapterBean> = ArrayList()
}

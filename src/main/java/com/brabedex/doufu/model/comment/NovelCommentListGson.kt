package com.brabedex.doufu.model.comment

import com.brabedex.doufu.model.novel.bean.NovelCommentBean

/**
 * One page of a novel's comments: the hot list (sent in full with the first page) and a page of
 * the latest ones; last is the cursor for the next page.
 */
data class NovelCommentListGson(
    val last: Int = 0,
    val hot_list: List<NovelCommentBean> = ArrayList(),
    val lastest_list: List<NovelCommentBean> = ArrayList()
)

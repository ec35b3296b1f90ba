package com.brabedex.doufu.data.protocol.comment

import com.brabedex.doufu.model.novel.bean.NovelCommentBean

/**
 * 发表评论的实体类，res == true 表示成功
 */
data class SendCommentGson(
    var res: Boolean = false,
    var commentInfo: NovelCommentBean = NovelCommentBean()
)

package com.brabedex.doufu.model.novel.bean

/**
 * @Description: 关注
 */
data class NovelAttentionBean(val user_uid: Int = 0, val attention_user_uid: Int = 0, val is_friend: Int = 0)

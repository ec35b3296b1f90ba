package com.brabedex.doufu.model.user

/**
 * @class FansRankBean
 * @desc 粉丝排行实体类
 */

data class FansRankBean(
    val list:MutableList<FansRankItem> = ArrayList()
)

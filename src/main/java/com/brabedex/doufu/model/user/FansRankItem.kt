/*
 * Ties one fans ranking entry's id, value and ranking to a UserInfo, which defaults to a newly
 * constructed one.
 */
package com.brabedex.doufu.model.user

data class FansRankItem(
    val fans_id:Int = 0,
    val fans_value:Int = 0,
    val ranking:Int = 0,
    val userInfo:UserInfo = UserInfo()
)

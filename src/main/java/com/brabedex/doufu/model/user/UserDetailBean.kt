/*
 * Profile, experience, list and share data for one user; defaults let UserDetailModel substitute
 * an empty instance for a null response.
 */
package com.brabedex.doufu.model.user

data class UserDetailBean(
        val following:Int=0,
        val expInfo: ExpInfo = ExpInfo(),
        val userInfo: UserInfo = UserInfo(),
        val list: MutableList<ListItem> = mutableListOf(),
        val is_author: Int = 0,
        val readRecordStatus: Int = 0,
        val shareInfo: ShareBean=ShareBean()
)

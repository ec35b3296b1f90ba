/*
 * Holds one share-rank entry: two integer ids and a user bean, all with defaults.
 */
package com.brabedex.doufu.model.novel.bean

import com.brabedex.doufu.bean.UserBean

data class NovelShareRankBean(
        val id: Int = 0,

        val user_id: Int = 0,

        val user: UserBean = UserBean()
)

/*
 * Data holder for one appreciation record; every field has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.brabedex.doufu.data.protocol.comment

import com.brabedex.doufu.bean.UserBean

data class AppreciateBean(
    val id: Int = 0,
    val novel_id: Int = 0,
    val amount: String = "",
    val created_at: String = "",
    val user: UserBean = UserBean()
)

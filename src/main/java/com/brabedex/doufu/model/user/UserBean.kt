/*
 * User id, nickname, head image and medal value, defaulting to zero or empty.
 */
package com.brabedex.doufu.model.user

data class UserBean(
        val uid: Int = 0,
        val nickname: String = "",
        val head_image: String = "",
        val medal: Int = 0//1代表为他
)

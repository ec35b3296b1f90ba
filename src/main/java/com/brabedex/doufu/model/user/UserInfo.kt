/*
 * Serializable user id, nickname, head image and signature, with zero or empty defaults.
 */
package com.brabedex.doufu.model.user

import java.io.Serializable

data class UserInfo(
        val uid: Int = 0,
        val nickname: String = "",
        val head_image: String = "",
        val user_signature:String=""
) : Serializable

package com.brabedex.doufu.bean.base

/**
 * The server's answer envelope read through Retrofit: status 0 = success, user_msg = the message
 * to show, data = the payload.
 */
open class BaseResponseBean<out T>(
    val status: Int = 0,
    val user_msg: String = "",
    val fail_code: Int = 0,
    @Suppress("UNCHECKED_CAST") val data: T = null as T
)

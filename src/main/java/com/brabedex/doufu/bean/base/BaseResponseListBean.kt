package com.brabedex.doufu.bean.base

/** An answer envelope whose data is a list. */
open class BaseResponseListBean<out T>(
    val status: Int = 0,
    val user_msg: String = "",
    val fail_code: Int = 0,
    val data: List<T> = emptyList()
)

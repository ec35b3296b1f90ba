package com.brabedex.doufu.model.user

/**
 * @class ActivityBean
 * @desc 最新动态实体类
 */
data class ActivityBean(
    val id:Int = 0,
    val add_time:Long = 0,
    val action:String = "",
    val content:String = "",
    val source:String = ""
)

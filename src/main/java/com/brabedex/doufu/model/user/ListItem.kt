package com.brabedex.doufu.model.user

/**
 * @class ListItem
 * @desc 发现版块中二级列表实体类
 */

data class ListItem(
        val type:Int = 0,
        val data:Any = 0,
        val count:Int = 0,
        val more_url:String = ""
)

/*
 * Describes one novel: counters, timestamps, text fields and tags, all mutable and defaulted, so
 * an instance can start empty.
 */
package com.brabedex.doufu.model.user

import com.brabedex.doufu.bean.TagBean
import java.io.Serializable

/**
 * Because this is Serializable, Java serialization also needs every TagBean in tags to be
 * serializable.
 */
data class NovelBean(
    var id: Int = 0,
    var topic_title: String = "",
    var length: Int = 0,
    var collect_times: Int = 0,
    var update_time: Long = 0L,
    var article_num:Int=0,
    var updateTip:String="",
    var with_image:String="",
    var with_image_w:String="",
    var description:String="",
    var tipTxt: String = "",
    var is_top:Long=0,
    var pre_collect:Int=0,
    var single_page:Int=0,
    var tags:MutableList<TagBean> = mutableListOf()
):Serializable

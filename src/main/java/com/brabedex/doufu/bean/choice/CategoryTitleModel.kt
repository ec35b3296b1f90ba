/*
 * Mutable holder of four strings, each empty unless set.
 */
package com.brabedex.doufu.bean.choice

data class CategoryTitleModel(var title:String="",var tabUrl:String="",var replaceUrl:String="",var moreUrl:String="")

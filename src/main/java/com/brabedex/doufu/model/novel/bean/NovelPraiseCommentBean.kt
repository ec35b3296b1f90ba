/*
 * Holds one response string, res, which is empty when not given.
 */
package com.brabedex.doufu.model.novel.bean

data class NovelPraiseCommentBean(val res:String = "")

package com.brabedex.doufu.model.novel.bean

/**
 * @Description: booklist实体类
 */
data class NovelBookListGson(val list: List<NovelBookListBean>)

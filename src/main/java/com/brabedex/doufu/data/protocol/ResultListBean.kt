/*
 * Generic page: four counters plus an item list, zero or empty by default.
 */
package com.brabedex.doufu.data.protocol

data class ResultListBean<T>(
        val size: Int = 0,
        val page: Int = 0,
        val total: Int = 0,
        val last: Int = 0,
        val list: List<T> = ArrayList()
)

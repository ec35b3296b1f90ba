/*
 * Wraps a single integer, zero unless a value is supplied.
 */
package com.brabedex.doufu.data.protocol

data class ResultIntBean(
        val res: Int = 0
)

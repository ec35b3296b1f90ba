/*
 * Wraps a single string, empty unless a value is supplied.
 */
package com.brabedex.doufu.data.protocol

data class ResultStringBean(
        val res: String = ""
)

/*
 * Wraps a single boolean, false unless a value is supplied.
 */
package com.brabedex.doufu.data.protocol

data class ResultBooleanBean(
        val affected: Boolean = false
)

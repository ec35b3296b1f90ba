/*
 * Immutable pairing of a name with an integer, compared by value.
 */
package com.brabedex.doufu.constant

data class AreaCode(
        val name: String,
        val num: Int
)

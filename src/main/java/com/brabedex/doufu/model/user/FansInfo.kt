/*
 * Pairs a fans count with an attentions count, both defaulting to zero.
 */
package com.brabedex.doufu.model.user

data class FansInfo(
    val fans_counts:Int = 0,
    val attentions_counts:Int = 0
)

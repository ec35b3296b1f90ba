/*
 * Three serializable totals for a novel, each defaulting to zero when absent.
 */
package com.brabedex.doufu.model.user

import java.io.Serializable

data class SumInfo(
        val length: Int = 0, // 小说的总字数
        val fans_counts: Int = 0, // 这篇小说的粉丝数
        val attentions_counts: Int = 0 // 关注数
) : Serializable

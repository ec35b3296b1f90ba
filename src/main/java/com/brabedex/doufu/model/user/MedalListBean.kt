/*
 * Holds a list of medals plus a count that is stored as given, not computed from the list.
 */
package com.brabedex.doufu.model.user

data class MedalListBean(
    val list: List<MedalBean> = mutableListOf(),
    val count: Int = 0
)

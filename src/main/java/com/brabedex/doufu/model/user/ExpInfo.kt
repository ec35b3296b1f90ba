/*
 * Holds a user's level, level icon and two integer VIP fields, each defaulting to zero or an empty
 * string.
 */
package com.brabedex.doufu.model.user

data class ExpInfo (
     val userId: Int = 0,
     val level_icon: String = "",
     val level: Int = 0,
     val is_vip: Int = 0,
     val is_year_vip: Int = 0
)

/*
 * Wrapper whose single data field holds one UserDetailBean and has no default.
 */
package com.brabedex.doufu.model.user

data class UserDetailGson(
        val data: UserDetailBean
)

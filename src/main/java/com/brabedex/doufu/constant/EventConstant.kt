/*
 * Two string constants, read through the companion without an instance.
 */
package com.brabedex.doufu.constant

class EventConstant {

    companion object {
        const val REFRESH_COMMENT = "refresh_comment"

        const val REFRESH_NICKNAME = "refresh_nickname"
    }
}

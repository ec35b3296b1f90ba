/*
 * Serializable, mutable image record; width, height and url have no defaults, so all three must be
 * supplied.
 */
package com.brabedex.doufu.model.novel.bean

import java.io.Serializable

data class ImageBean(
    var width: Int,
    var height: Int,
    var url: String
): Serializable

/*
 * Immutable record linking an id and an object_type/object_id pair to a nested AutoPayInfo; a
 * default AutoPayInfo is built when none is given.
 */
package com.brabedex.doufu.model.novel.bean

data class AutoPayBean(
    val id: Int = 0,
    val object_type: Int = 0,
    val object_id: Int = 0,
    val info: AutoPayInfo = AutoPayInfo()
)

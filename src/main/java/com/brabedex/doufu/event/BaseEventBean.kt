/*
 * Minimal event holder with one mutable tag; as a data class, two instances are equal when their
 * tags match.
 */
package com.brabedex.doufu.event

data class BaseEventBean(
    var tag: String = ""
)

package com.brabedex.doufu.model

/** A chip of a filter panel: its label and whether it is chosen. */
class FilterItemBean(var name: String, var select: Boolean = false)

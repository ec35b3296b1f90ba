package com.brabedex.doufu.ktexpand

/** A count as shown under a work: below 10000 as is, above as "1.2万" (one decimal, no trailing ".0"). */
fun Int.format(): String {
    if (this < 10000) return this.toString()
    val tenThousands = this / 1000 / 10.0
    val text = String.format(java.util.Locale.US, "%.1f", Math.floor(tenThousands * 10) / 10)
    return (if (text.endsWith(".0")) text.dropLast(2) else text) + "万"
}

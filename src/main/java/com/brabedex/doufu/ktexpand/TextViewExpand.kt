/*
 * Colours the @-mentions of a text before setting it on a TextView.
 */
package com.brabedex.doufu.ktexpand

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

private val AT_NAME = Regex("@[^\\s@:：,，]+")

/** Sets the text with each "@name" mention coloured. */
fun TextView.setTextWithAt(text: String?) {
    val content = text ?: ""
    val spannable = SpannableString(content)
    for (match in AT_NAME.findAll(content)) {
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#fe6e6e")),
            match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    setText(spannable)
}

/*
 * Turns any text into a Spannable with each supplied span object covering its full length.
 */
package com.branezo.eastat

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

object SpanFactory {
        fun newSpannable(source: CharSequence, vararg spans: Any): Spannable {
            val spannableString = SpannableString.valueOf(source)
            for (span in spans) {
                // Exclusive at both ends: text inserted at either edge stays outside the span.
                spannableString.setSpan(span, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannableString
        }
}

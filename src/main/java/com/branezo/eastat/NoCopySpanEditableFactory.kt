/*
 * Editable factory that copies the source into a SpannableStringBuilder and attaches every given
 * NoCopySpan across the whole text.
 */
package com.branezo.eastat

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

class NoCopySpanEditableFactory(private vararg val spans: NoCopySpan) : Editable.Factory() {

        override fun newEditable(source: CharSequence): Editable {
            val newEditable = SpannableStringBuilder(source)
            for (span in spans) {
                // Inclusive at both ends, so text typed at either edge widens each span.
                newEditable.setSpan(span, 0, source.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            return newEditable
        }

    }

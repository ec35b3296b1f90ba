/*
 * Handles a delete press beside a DataBindingSpan: when the selection starts exactly where such a
 * span ends, the whole span becomes selected. The result tells whether the selection was a bare
 * caret before that change.
 */
package com.branezo.eastat

import android.text.Selection
import android.text.Spannable

import com.branezo.eastat.span.DataBindingSpan

object KeyCodeDeleteHelper {
        fun onDelDown(text: Spannable): Boolean {
            val selectionStart = Selection.getSelectionStart(text)
            val selectionEnd = Selection.getSelectionEnd(text)
            val spans = text.getSpans<DataBindingSpan>(selectionStart, selectionEnd, DataBindingSpan::class.java)
            var deleteSpan: Any? = null
            for (dataBindingSpan in spans) {
                // Only a span ending at the selection start counts; the first match wins.
                if (text.getSpanEnd(dataBindingSpan) == selectionStart) {
                    deleteSpan = dataBindingSpan
                    break
                }
            }

            if (deleteSpan != null) {
                val empty = selectionStart == selectionEnd
                Selection.setSelection(
                    text,
                    text.getSpanStart(deleteSpan),
                    text.getSpanEnd(deleteSpan)
                )
                // Example: span 3..8, caret at 8 gives selection 3..8 and true; selection 8..10
                // also becomes 3..8 but returns false.
                return empty
            }
            return false
        }
}

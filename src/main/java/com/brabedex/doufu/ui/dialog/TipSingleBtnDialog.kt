/*
 * Builds in code a tip whose text sits over a centred "知道了" button; the button only dismisses the
 * dialog, so the caller gets no callback.
 */
package com.brabedex.doufu.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A tip: its text and a "知道了" button that closes it. */
class TipSingleBtnDialog(activity: Activity, theme: Int, content: CharSequence) : Dialog(activity, theme) {

    init {
        // 16 dp in pixels, used as the panel's padding and as the gap under the text.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xffffffff.toInt())
        root.setPadding(pad, pad, pad, pad)
        root.addView(TextView(activity).apply { text = content; setPadding(0, 0, 0, pad) })
        root.addView(TextView(activity).apply {
            text = "知道了"
            gravity = Gravity.CENTER
            setOnClickListener { dismiss() }
        })
        setContentView(root)
    }
}

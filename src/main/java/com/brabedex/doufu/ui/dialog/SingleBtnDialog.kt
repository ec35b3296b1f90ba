/*
 * Builds a one-button notice in code: a vertical white panel with an optional centred title, the
 * content and a text button. The listener may be set at any time before the tap, because the click
 * handler reads the field only when clicked.
 */
package com.brabedex.doufu.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A notice with a title, its text and one button; the button closes it and then runs its listener. */
class SingleBtnDialog(context: Context, theme: Int, content: CharSequence, title: String?, btnText: String) :
    Dialog(context, theme) {

    fun interface OnBtnClickListener {
        fun onClick()
    }

    private var listener: OnBtnClickListener? = null

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xffffffff.toInt())
        root.setPadding(pad, pad, pad, pad)
        // A null or empty title adds no row, so the content comes first.
        if (!title.isNullOrEmpty()) {
            root.addView(TextView(context).apply { text = title; gravity = Gravity.CENTER })
        }
        root.addView(TextView(context).apply { text = content; gravity = Gravity.CENTER; setPadding(0, pad, 0, pad) })
        root.addView(TextView(context).apply {
            text = btnText
            gravity = Gravity.CENTER
            setOnClickListener {
                // Dismisses first, then calls the listener if one is set; with none set the button
                // only closes the dialog.
                dismiss()
                listener?.onClick()
            }
        })
        setContentView(root)
    }

    fun setOnBtnClickListener(listener: OnBtnClickListener) {
        this.listener = listener
    }
}

/*
 * Builds a two-button confirm dialog in code, with no layout file: the primary constructor lays
 * out a vertical white panel and wires both buttons, and the secondary constructors only fill in
 * defaults and adapt the callback style. Each secondary constructor uses "取消" as the cancel label
 * and an empty cancel action, and no choice view. The OnSubmitListener and CallBack forms wrap the
 * interface call in the confirm lambda, so it runs after dismiss like any other confirm action.
 */
package com.brabedex.doufu.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Two-button confirm dialog: an optional title, the content, a cancel button and a confirm button.
 * Either button closes the dialog; the confirm button then runs its action. A choice view, when
 * given, stands between the content and the buttons.
 */
class DoubleBtnTiptDialog(
    context: Context,
    theme: Int,
    title: CharSequence?,
    content: CharSequence,
    cancelText: String,
    okText: String,
    onCancel: () -> Unit,
    onOk: () -> Unit,
    choice: View? = null
) : Dialog(context, theme) {

    interface OnSubmitListener {
        fun onSubmit()
    }

    interface CallBack {
        fun DoubleBtnClick()
    }

    constructor(context: Context, theme: Int, title: String, content: String, okText: String, onOk: () -> Unit) :
            this(context, theme, title, content, "取消", okText, {}, onOk)

    constructor(context: Context, theme: Int, content: CharSequence, okText: String, onOk: () -> Unit) :
            this(context, theme, null, content, "取消", okText, {}, onOk)

    constructor(context: Context, theme: Int, content: String, okText: String, listener: OnSubmitListener) :
            this(context, theme, null, content, "取消", okText, {}, { listener.onSubmit() })

    constructor(context: Context, theme: Int, content: String, okText: String, callBack: CallBack) :
            this(context, theme, null, content, "取消", okText, {}, { callBack.DoubleBtnClick() })

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xffffffff.toInt())
        // 16 dp in pixels: at density 2.0 this is 32 px, used as the panel's padding on every side
        // and as the content's top and bottom padding.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        root.setPadding(pad, pad, pad, pad)
        // A null or empty title adds no view, so the content becomes the first row.
        if (!title.isNullOrEmpty()) {
            root.addView(TextView(context).apply { text = title; gravity = Gravity.CENTER })
        }
        root.addView(TextView(context).apply { text = content; gravity = Gravity.CENTER; setPadding(0, pad, 0, pad) })
        if (choice != null) root.addView(choice)
        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        val weight = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        // dismiss() is called before the action, so the action runs with the dialog already asked
        // to close.
        buttons.addView(button(context, cancelText) { dismiss(); onCancel() }, weight)
        // The confirm button gets a copy of the same params: width 0 with equal weights of 1
        // splits the row into two equal halves.
        buttons.addView(button(context, okText) { dismiss(); onOk() }, LinearLayout.LayoutParams(weight))
        root.addView(buttons)
        setContentView(root)
    }

    private fun button(context: Context, label: String, action: () -> Unit): View =
        TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setOnClickListener { action() }
        }
}

package com.brabedex.doufu.weex

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.brabedex.doufu.R
import com.brabedex.doufu.util.GlideUtil

/**
 * The progress overlay of a purchase: loading() shows it, close() hides it and tells a success.
 * A failure is not told here: its callers toast the server's reason themselves.
 */
object TFGiftAnimationUtil {

    private var dialog: Dialog? = null
    private var context: Context? = null

    @JvmStatic
    fun loading(context: Context, imageUrl: String?) {
        close()
        if (context is Activity && context.isFinishing) return
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        val size = (80 * context.resources.displayMetrics.density).toInt()
        val image = ImageView(context)
        root.addView(image, LinearLayout.LayoutParams(size, size))
        GlideUtil.displayImage(image, imageUrl)
        root.addView(TextView(context).apply { text = "购买中..."; gravity = Gravity.CENTER })
        dialog = Dialog(context, R.style.updateDialog).apply {
            setCancelable(false)
            setContentView(root)
            show()
        }
        this.context = context
    }

    @JvmStatic
    fun close(message: String?, success: Boolean) {
        val ctx = context
        close()
        if (ctx != null && success && !message.isNullOrEmpty()) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun close() {
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
            // the window is already gone with its activity
        }
        dialog = null
        context = null
    }
}

package com.brabedex.doufu.ext

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows a short toast. */
fun Context.appToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/** Shows a short toast while the fragment is attached; nothing otherwise. */
fun Fragment.appToast(msg: String) {
    context?.appToast(msg)
}

/** Shows a short toast from code that holds no Context (adapters, presenters), through the application. */
fun appToast(msg: String) {
    com.brabedex.doufu.app.WeMediaApplication.applicationContext?.appToast(msg)
}

/** Shows this text as a short toast through the application (`getString(..).appToast()`). */
@JvmName("appToastText")
fun String.appToast() {
    appToast(this)
}

package com.brabedex.doufu.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

/** Screen sizes and dp conversion for the given context. */
object ScreenUtil {

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int {
        val density = (context ?: return (dp + 0.5f).toInt()).resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    /** Height of the status bar in px (0 when the system names none). */
    @JvmStatic
    fun getStatusHeight(context: Context?): Int {
        context ?: return 0
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Height of the navigation bar below the content in px: the real display height minus the usable one. */
    @JvmStatic
    fun getBottomStatusHeight(context: Context?): Int {
        val activity = context as? Activity ?: return 0
        val real = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(real)
        val usable = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getMetrics(usable)
        return Math.max(0, real.heightPixels - usable.heightPixels)
    }
}

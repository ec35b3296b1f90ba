package com.brabedex.doufu.util

import android.content.Context
import com.brabedex.doufu.app.WeMediaApplication

/** Screen helpers that need no context of their own: they use the application's. */
object ScreenUtil2 {

    @JvmStatic
    fun dip2px(dp: Float): Int = ScreenUtil.dip2px(WeMediaApplication.applicationContext, dp)

    @JvmStatic
    fun getScreenWidthPixel(context: Context?): Int =
        ScreenUtil.getScreenWidth(context ?: WeMediaApplication.applicationContext)
}

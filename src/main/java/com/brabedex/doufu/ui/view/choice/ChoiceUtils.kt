package com.brabedex.doufu.ui.view.choice

import android.content.Context
import com.brabedex.doufu.bean.choice.BannerModel
import com.brabedex.doufu.ui.activity.BrowseActivity

/** Where a tap on a banner leads. */
object ChoiceUtils {

    /** A banner with a link opens it in the browser screen; from names the page for statistics. */
    @JvmStatic
    fun clickBanner(context: Context?, banner: BannerModel?, from: String?) {
        context ?: return
        val url = banner?.url
        if (url.isNullOrEmpty()) return
        BrowseActivity.startActivity(context, url)
    }
}

package com.brabedex.doufu.util

import android.content.Context
import com.brabedex.doufu.bean.TagsBean
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity

/** Opening a tag's page (the works carrying a tag). */
object TagsUtil {

    private const val TAG_PAGE = "vue/tag/TFTagDetail.js"

    /** extra: the single_page flag of the work list (Int) or an empty string. */
    @JvmStatic
    fun openWeexTagActivity(context: Context?, tagName: String?, objectType: Int, extra: Any?) {
        context ?: return
        if (tagName.isNullOrEmpty()) return
        val data = HashMap<String, Any?>()
        data["tag"] = tagName
        data["object_type"] = objectType
        data["single_page"] = extra ?: ""
        SimpleWeexActivity.startActivity(context, TAG_PAGE, data)
    }

    @JvmStatic
    fun openTagActivity(context: Context?, tagName: String?, objectType: Int) {
        openWeexTagActivity(context, tagName, objectType, "")
    }

    @JvmStatic
    fun convertTagbeans2Strings(tags: Array<TagsBean>?): Array<String> =
        tags?.map { it.name ?: "" }?.toTypedArray() ?: arrayOf()
}

/*
 * Opens the system share sheet, either with a text subject and body or with a packaged resource as
 * an image stream. The image path turns a resource id into an android.resource URI first.
 */
package com.brabedex.doufu.util

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri

class ShareUtil {
    companion object {

        @JvmOverloads
        fun shareText(context: Context, title: String = "纸鹤书屋", desc: String = "https://api.zhihe.example") {
            val textIntent = Intent(Intent.ACTION_SEND)
            textIntent.type = "text/plain"
            textIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            textIntent.putExtra(Intent.EXTRA_TEXT, desc)
            context.startActivity(Intent.createChooser(textIntent, "分享"))
        }


        fun shareImage(context: Context, source: Int) {
            // The id must name an existing resource, or the Resources lookups throw
            // NotFoundException before any intent is built.
            val imgUri = getResourcesUri(context, source)
            val iIntent = Intent(Intent.ACTION_SEND)
            iIntent.type = "image/*"
            iIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUri))
            iIntent.putExtra(Intent.EXTRA_TEXT, "我正在@Pagereader 看《作品名》小说，99%女生都在用的耽美言情BL同人小说阅读器，邀请你跟我一起看（链接：https://api.pagereader.example） ")
            context.startActivity(Intent.createChooser(iIntent, "分享"))
        }

        private fun getResourcesUri(context: Context, id: Int): String {
            val resources = context.resources
            return (ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + resources.getResourcePackageName(id) + "/"
                    + resources.getResourceTypeName(id) + "/"
                    + resources.getResourceEntryName(id))
        }
    }
}

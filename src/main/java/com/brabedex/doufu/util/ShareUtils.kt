/*
 * Routes a share bean by its social_type, shares bitmap posters through the media store, and
 * copies links. It also builds a bottom sheet whose taps go to a listener. The bean-taking sheet
 * turns each tap into copyLike or thirdPartyShare, and carries the chosen channel from the sheet
 * to the router in the bean's social_type field.
 */
package com.brabedex.doufu.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.brabedex.doufu.R
import com.brabedex.doufu.bean.ShareBeansInfo
import com.brabedex.doufu.services.personalcenter.QQService
import com.brabedex.doufu.ui.activity.SinaWeiboActivity
import com.brabedex.doufu.wxapi.WXEntryActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Sharing a work. The social SDKs are gone from the app, so each channel hands on to what the app
 * keeps: Weibo (1) to SinaWeiboActivity, WeChat (2) and Moments (5) leave the payload in
 * WXEntryActivity.shareInfo and go out through the system share sheet, QQ (3) and Qzone (4) to
 * QQService; every other channel is the system share sheet.
 */
object ShareUtils {

    /**
     * Codes stored in social_type and passed to onClickItem. thirdPartyShare has no branch for 6
     * or 7, so a bean carrying either goes to the system share sheet.
     */
    const val TYPE_WEIBO = 1
    const val TYPE_WEIXIN = 2
    const val TYPE_QQ = 3
    const val TYPE_QZONE = 4
    const val TYPE_MOMENTS = 5
    const val TYPE_COPY_LINK = 6
    const val TYPE_POSTER = 7

    /**
     * By the time either method runs, the sheet has already dismissed itself.
     */
    interface OnClickListener {
        fun onClickHelp()
        fun onClickItem(type: Int)
    }

    @JvmStatic
    fun thirdPartyShare(context: Context?, bean: ShareBeansInfo?) {
        // A null context or null bean does nothing.
        context ?: return
        bean ?: return
        when (bean.social_type) {
            TYPE_WEIBO -> {
                val intent = Intent(context, SinaWeiboActivity::class.java)
                intent.putExtra("flag", bean.flag)
                intent.putExtra("shareInfo", bean)
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an activity.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            TYPE_WEIXIN, TYPE_MOMENTS -> {
                // The static field is set before the share sheet opens. Each such share replaces
                // the previous bean.
                WXEntryActivity.shareInfo = bean
                systemShare(context, bean)
            }
            // The QQService calls take an Activity, so without one these channels fall back to the
            // system share sheet.
            TYPE_QQ -> if (context is Activity) QQService.getInstance().shareToQQ(context, bean) else systemShare(context, bean)
            TYPE_QZONE -> if (context is Activity) QQService.getInstance().shareQQSpace(context, bean) else systemShare(context, bean)
            else -> systemShare(context, bean)
        }
    }

    /** The system share sheet with the bean's title, text and link. */
    private fun systemShare(context: Context, bean: ShareBeansInfo) {
        // Null or empty parts are dropped. With both parts present the text is "text url", with
        // one it is that one alone, and with neither it is empty.
        val text = listOf(bean.shartText, bean.shareUrl).filter { !it.isNullOrEmpty() }.joinToString(" ")
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.title ?: "")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(intent, "分享")
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /** Shares a picture (a poster): the picture goes into the media store and out through the share sheet. */
    @JvmStatic
    @JvmOverloads
    fun shareBigPic(activity: Activity, type: Int, bitmap: Bitmap?, bean: ShareBeansInfo? = null) {
        bitmap ?: return
        // With no bean a blank one is created. Either way the type and the image data type are
        // written into it, which changes a bean the caller passed in.
        val info = bean ?: ShareBeansInfo()
        info.social_type = type
        info.dataType = ShareBeansInfo.DATA_TYPE_IMAGE
        // insertImage returns the saved image's content URI as a string, or null if saving fails.
        // Only the last branch tests it for null.
        @Suppress("DEPRECATION")
        val path = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, info.title ?: "share", "")
        when (type) {
            TYPE_WEIBO -> {
                val intent = Intent(activity, SinaWeiboActivity::class.java)
                intent.putExtra("flag", info.flag)
                intent.putExtra("shareInfo", info)
                intent.putExtra("imgPath", path)
                // No FLAG_ACTIVITY_NEW_TASK is needed here, because the parameter is always an
                // Activity.
                activity.startActivity(intent)
            }
            TYPE_QQ -> QQService.getInstance().shareToQQ(activity, info)
            TYPE_QZONE -> QQService.getInstance().shareQQSpace(activity, info)
            else -> {
                if (type == TYPE_WEIXIN || type == TYPE_MOMENTS) WXEntryActivity.shareInfo = info
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "image/*"
                if (path != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
                activity.startActivity(Intent.createChooser(intent, "分享"))
            }
        }
    }

    @JvmStatic
    fun copyLike(context: Context?, url: String?) {
        context ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null url copies an empty string, and the toast shows either way.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url ?: ""))
        Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * The bottom share sheet: the channels, copy link (6), poster (7) and help. A tap closes the
     * sheet and tells the listener. isNight darkens the sheet.
     */
    @JvmStatic
    fun getBottomDialog(context: Context?, isNight: Boolean, listener: OnClickListener): BottomSheetDialog {
        // The !! throws a NullPointerException for a null context, even though the parameter type
        // is nullable.
        val dialog = BottomSheetDialog(context!!)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_share_bottom, null)
        // toInt keeps the low 32 bits of the ARGB literal, which gives an opaque dark grey.
        if (isNight) view.setBackgroundColor(0xff333333.toInt())
        val items = mapOf(
            R.id.layShareWeibo to TYPE_WEIBO, R.id.layShareWeixin to TYPE_WEIXIN, R.id.layShareQQ to TYPE_QQ,
            R.id.layShareQzone to TYPE_QZONE, R.id.layShareMoments to TYPE_MOMENTS,
            R.id.layCopyLink to TYPE_COPY_LINK, R.id.layMakePoster to TYPE_POSTER
        )
        // Each click listener captures its own type from the map, so a tap on the poster row
        // reports 7.
        for ((id, type) in items) {
            // The !! makes the call fail at once if the layout lacks one of these ids.
            view.findViewById<View>(id)!!.setOnClickListener {
                dialog.dismiss()
                listener.onClickItem(type)
            }
        }
        view.findViewById<View>(R.id.tvShareHelp)!!.setOnClickListener {
            dialog.dismiss()
            listener.onClickHelp()
        }
        view.findViewById<View>(R.id.tvCancel)!!.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        return dialog
    }

    /** The same sheet for a ready share bean: a channel shares it, 6 copies its link; no poster. */
    @JvmStatic
    fun getBottomDialog(activity: Activity?, bean: ShareBeansInfo?): BottomSheetDialog {
        // Delegates to the general sheet with isNight false, so a null activity throws there.
        val dialog = getBottomDialog(activity, false, object : OnClickListener {
            override fun onClickHelp() {}

            override fun onClickItem(type: Int) {
                // With no bean, a tap only closes the sheet.
                bean ?: return
                if (type == TYPE_COPY_LINK) {
                    copyLike(activity, bean.shareUrl)
                } else {
                    // The tapped channel is written into the bean itself, so the caller's bean
                    // keeps the last channel chosen.
                    bean.social_type = type
                    thirdPartyShare(activity, bean)
                }
            }
        })
        // These rows are hidden after the general sheet is built. Their listeners stay attached
        // but cannot be tapped while the rows are gone.
        dialog.findViewById<View>(R.id.layMakePoster)?.visibility = View.GONE
        dialog.findViewById<View>(R.id.tvShareHelp)?.visibility = View.GONE
        return dialog
    }
}

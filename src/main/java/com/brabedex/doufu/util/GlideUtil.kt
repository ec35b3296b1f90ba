/*
 * Loads images into views with Glide. Each public method returns early when the view is null, or
 * when the context it checks is an activity that is finishing or destroyed. It then loads
 * source(url) into the view. source sends absolute http(s) URLs through NetSession.redirect, and
 * passes other strings unchanged. Overloads that take a Context check that context, or the view's
 * context when it is null. The request itself is still bound to the view through
 * Glide.with(imageView).
 */
package com.brabedex.doufu.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brabedex.doufu.R

/**
 * Loads the app's images (covers, avatars, medals) into image views through Glide. Like the app's
 * requests, images of the app's hosts go to the server that NetSession names when one is set.
 */
object GlideUtil {

    /** The address to load: url, or the same path on the configured server. */
    @JvmStatic
    fun source(url: String?): String? {
        // The "http" prefix also covers https. Null, relative or non-web strings go to Glide
        // untouched.
        if (url == null || !url.startsWith("http")) return url
        // HttpUrl.parse gives null for a malformed URL, which is then loaded as given.
        val parsed = okhttp3.HttpUrl.parse(url) ?: return url
        return com.brabedex.doufu.net.NetSession.redirect(parsed).toString()
    }

    private fun canLoad(context: Context?): Boolean {
        // Any non-activity context that is not null passes. Only an Activity is checked, so no
        // load starts for a closing screen.
        val activity = context as? android.app.Activity ?: return context != null
        return !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun displayImage(imageView: ImageView?, url: String?) {
        imageView ?: return
        if (!canLoad(imageView.context)) return
        Glide.with(imageView).load(source(url)).into(imageView)
    }

    @JvmStatic
    fun displayImage(imageView: ImageView?, url: String?, placeholder: Int) {
        imageView ?: return
        if (!canLoad(imageView.context)) return
        // With error set to the placeholder, a failed load shows the same drawable.
        Glide.with(imageView).load(source(url)).placeholder(placeholder).error(placeholder).into(imageView)
    }

    @JvmStatic
    fun displayImage(imageView: ImageView?, url: String?, width: Int, height: Int) {
        imageView ?: return
        if (!canLoad(imageView.context)) return
        // override fixes the decoded size in pixels, whatever the view's size.
        Glide.with(imageView).load(source(url)).override(width, height).into(imageView)
    }

    @JvmStatic
    fun displayImage(context: Context?, imageView: ImageView?, url: String?) {
        imageView ?: return
        if (!canLoad(context ?: imageView.context)) return
        Glide.with(imageView).load(source(url)).into(imageView)
    }

    @JvmStatic
    fun displayCircleImage(imageView: ImageView?, url: String?) {
        imageView ?: return
        if (!canLoad(imageView.context)) return
        Glide.with(imageView).load(source(url)).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    @JvmStatic
    fun displayCircleImage(context: Context?, imageView: ImageView?, url: String?) {
        imageView ?: return
        if (!canLoad(context ?: imageView.context)) return
        Glide.with(imageView).load(source(url)).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    /** A round avatar with a coloured ring of borderWidth dp (the ring is the view's padding and background). */
    @JvmStatic
    fun displayCircleImageBorder(imageView: ImageView?, url: String?, borderWidth: Int, borderColor: Int) {
        imageView ?: return
        if (!canLoad(imageView.context)) return
        // Converts dp to px. For example, 2 dp at density 3.0 gives 6 px. toInt truncates, so 1 dp
        // at density 0.75 gives 0 and draws no ring.
        val px = (borderWidth * imageView.resources.displayMetrics.density).toInt()
        val ring = android.graphics.drawable.GradientDrawable()
        ring.shape = android.graphics.drawable.GradientDrawable.OVAL
        ring.setColor(borderColor)
        // The oval background shows only in the padding band around the circle-cropped image,
        // which forms the ring.
        imageView.background = ring
        // This replaces any padding the view had on all four sides.
        imageView.setPadding(px, px, px, px)
        Glide.with(imageView).load(source(url)).transform(CircleCrop()).into(imageView)
    }

    /** Rounded corners of radius dp, cropped to the view. */
    @JvmStatic
    @JvmOverloads
    fun displayRoundImage(imageView: ImageView?, url: String?, radius: Int = 5, defaultImgId: Int = R.drawable.img_default_loading_l) {
        imageView ?: return
        if (!canLoad(imageView.context)) return
        // A radius is kept at 1 px or more because RoundedCorners takes only a positive radius.
        // For example, radius 0 becomes 1 px.
        val px = Math.max(1, (radius * imageView.resources.displayMetrics.density).toInt())
        // CenterCrop first fits the image to the view's size, so the corners are rounded at the
        // view's edges.
        Glide.with(imageView).load(source(url)).placeholder(defaultImgId).error(defaultImgId)
            .transform(CenterCrop(), RoundedCorners(px)).into(imageView)
    }

    @JvmStatic
    fun displayRoundImage(context: Context?, imageView: ImageView?, url: String?, radius: Int, placeholder: Int) {
        imageView ?: return
        if (!canLoad(context ?: imageView.context)) return
        // The inner call checks the view's own context again.
        displayRoundImage(imageView, url, radius, placeholder)
    }
}

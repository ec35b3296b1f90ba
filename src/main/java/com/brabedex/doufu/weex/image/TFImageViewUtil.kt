/*
 * Blurs by downscaling: Glide loads the image through the Vague transformation, which shrinks it
 * by a factor taken from the radius and scales it back up to the target size with filtering.
 */
package com.brabedex.doufu.weex.image

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Image helpers of the pages. */
object TFImageViewUtil {

    /** Shows the picture blurred: the larger blurRadius, the fewer pixels it keeps before it is stretched back. */
    @JvmStatic
    fun showVagueImage(imageView: ImageView?, url: String?, blurRadius: Int) {
        imageView ?: return
        Glide.with(imageView).load(com.brabedex.doufu.util.GlideUtil.source(url)).transform(Vague(blurRadius)).into(imageView)
    }

    private class Vague(private val radius: Int) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Example: radius 25 gives factor 3, so a 900 x 600 bitmap shrinks to 300 x 200 before
            // being stretched back; any radius under 16 gives the minimum factor of 2.
            val factor = Math.max(2, radius / 8)
            val w = Math.max(1, toTransform.width / factor)
            val h = Math.max(1, toTransform.height / factor)
            val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
            return Bitmap.createScaledBitmap(small, Math.max(1, outWidth), Math.max(1, outHeight), true)
        }

        /**
         * The cache key, equals and hashCode all use the radius, so Glide caches each blur level
         * separately.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(("vague$radius").toByteArray())
        }

        override fun equals(other: Any?) = other is Vague && other.radius == radius

        override fun hashCode() = radius
    }
}

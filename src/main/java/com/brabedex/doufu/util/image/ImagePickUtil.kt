/*
 * Opens PictureSelector's image gallery, with Glide drawing its thumbnails, and forwards the
 * picked list to the caller. Without crop, the list is passed straight on. With crop, a worker
 * thread runs cropTo on each item and writes JPEGs into the activity's cache directory. The
 * callback is then posted back through a main-looper Handler once every item is done.
 */
package com.brabedex.doufu.util.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File
import java.io.FileOutputStream

/**
 * Picks images from the gallery through PictureSelector. With crop on, each picked image is cut
 * to the aspect ratio from its centre and scaled to the output size; the file is the media's
 * cutPath. The callback gets the list on the main thread, or null when the user cancels.
 */
object ImagePickUtil {

    fun pickImage(activity: Activity, maxSelectNum: Int, crop: Boolean, minSelectNum: Int,
                  aspectX: Int, aspectY: Int, outWidth: Int, outHeight: Int,
                  callback: (MutableList<LocalMedia>?) -> Unit) {
        PictureSelector.create(activity as Context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (!crop) {
                        callback(result)
                        return
                    }
                    val dir = activity.cacheDir
                    val main = Handler(Looper.getMainLooper())
                    // Decoding and compressing full-size images is slow, so the loop runs off the
                    // main thread; the same list, with cutPath filled in, goes to the callback.
                    Thread {
                        for (media in result) {
                            cropTo(media, dir, aspectX, aspectY, outWidth, outHeight)
                        }
                        main.post { callback(result) }
                    }.start()
                }

                override fun onCancel() {
                    callback(null)
                }
            })
    }

    /** Cuts the centre of the picked image to aspectX:aspectY, scales it to outWidth x outHeight. */
    fun cropTo(media: LocalMedia, dir: File, aspectX: Int, aspectY: Int, outWidth: Int, outHeight: Int) {
        // realPath is preferred, and path is used when realPath is null or empty; an undecodable
        // file returns early and leaves the media uncut.
        val source = BitmapFactory.decodeFile(media.realPath.takeUnless { it.isNullOrEmpty() } ?: media.path) ?: return
        var w = source.width
        var h = source.height
        // Example: 4000 x 3000 at 1:1 has 4000*1 > 3000*1, so w becomes 3000 and the cut starts at
        // x = 500. A 3000 x 4000 image at 16:9 keeps w and gets h = 3000*9/16 = 1687, centred at y
        // = 1156. A non-positive ratio keeps the whole image.
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) w = h * aspectX / aspectY else h = w * aspectY / aspectX
        }
        val cut = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
        // Without a positive output size, the cut is saved at its own size.
        val out = if (outWidth > 0 && outHeight > 0) Bitmap.createScaledBitmap(cut, outWidth, outHeight, true) else cut
        // The media id in the name keeps the files of one batch apart even when the millisecond
        // repeats.
        val file = File(dir, "crop_" + System.currentTimeMillis() + "_" + media.id + ".jpg")
        // use closes the stream even if compression throws; JPEG quality is 90 out of 100.
        FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        media.cutPath = file.absolutePath
        media.isCut = true
    }

    /** Loads the picker's thumbnails through Glide. */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String?, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        /**
         * Album covers and grid cells are centre-cropped to fill their views, while loadImage with
         * a size caps the load at maxWidth x maxHeight.
         */
        override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}

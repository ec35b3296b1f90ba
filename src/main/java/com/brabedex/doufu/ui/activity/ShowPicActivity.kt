/*
 * Shows one picture from a URL on a black screen that closes on tap. showPic packs the URL and an
 * index into the intent, and onCreate builds the ImageView in code, with no layout file, before
 * handing the URL to GlideUtil.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.GlideUtil

/** Shows one picture full screen; a tap closes it. */
class ShowPicActivity : DiaobaoBaseActivity() {

    companion object {
        @JvmStatic
        fun showPic(context: Context, url: String?, index: Int) {
            val intent = Intent(context, ShowPicActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("index", index)
            // A non-Activity context here would need FLAG_ACTIVITY_NEW_TASK, which this launcher
            // does not add.
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.setBackgroundColor(Color.BLACK)
        // FIT_CENTER fits the whole picture inside the view and keeps its aspect ratio, so the
        // black background fills the leftover bands.
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setOnClickListener { finish() }
        setContentView(image)
        GlideUtil.displayImage(image, intent.getStringExtra("url"))
    }
}

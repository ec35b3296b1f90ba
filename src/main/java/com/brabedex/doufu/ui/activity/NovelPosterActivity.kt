/*
 * Builds a share poster for a novel and offers it for sharing or saving. onCreate reads a
 * NovelDetailBean from the launching intent, and setData fills the poster layout with the cover,
 * title, author, description, up to two tags and a QR code of the share URL. After a 1.5 s timer,
 * createPic snapshots that layout into a bitmap and shows it as a scaled preview, then closes the
 * wait dialog opened in onCreate. The snapshot is cached in `bitmap`, so share and download reuse
 * the same image as the preview. onDestroy cancels the timer.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.brabedex.doufu.R
import com.brabedex.doufu.bean.ShareBeansInfo
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.BitmapUtil
import com.brabedex.doufu.util.FileUtil2
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.StringUtil
import com.brabedex.doufu.util.ZXingUtils
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription

/**
 * 小说海报
 */
class NovelPosterActivity : DiaobaoBaseActivity() {

    /**
     * novelId, objectType and shareUrl are copied from the bean in setData and read later by share
     * to build ShareBeansInfo.
     */
    private var novelId = 0
    private var waitDialog: WaitDialog? = null
    /**
     * Kept so onDestroy can unsubscribe, which stops createPic from running after the activity is
     * destroyed.
     */
    private var picTimer: Subscription? = null
    private var objectType = 5  //默认小说
    private var shareUrl = ""
    /**
     * Filled by the first getViewBitmap call and returned unchanged by later calls, so changes
     * made to the layout after the first snapshot never reach the preview, share or download.
     */
    var bitmap: Bitmap? = null

    companion object {
        /**
         * onCreate reads this extra with getSerializableExtra and casts it to a non-null
         * NovelDetailBean, so a launch without "data" throws there.
         */
        fun startActivity(context: Context, bean: NovelDetailBean) {
            val intent = Intent(context, NovelPosterActivity::class.java)
            intent.putExtra("data", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_poster)
        waitDialog = WaitDialog(this, R.style.updateDialog)
        // The dialog stays up until the timer callback in setData dismisses it.
        waitDialog?.show()
        initView()
        val novel = intent.getSerializableExtra("data") as NovelDetailBean
        setData(novel)
    }

    override fun onDestroy() {
        picTimer?.unsubscribe()
        super.onDestroy()
    }

    fun initView() {
        findViewById<RelativeLayout>(R.id.layBack).setOnClickListener {
            finish()
        }
        // Each share button passes a social type code that share switches on: 1 and 3 also write a
        // PNG file first, while 2 passes only the bitmap.
        findViewById<LinearLayout>(R.id.layWeixin).setOnClickListener {
            share(2)
        }
        findViewById<LinearLayout>(R.id.layQQ).setOnClickListener {
            share(3)
        }
        findViewById<LinearLayout>(R.id.layWeibo).setOnClickListener {
            share(1)
        }
        findViewById<LinearLayout>(R.id.layDownload).setOnClickListener {
            download()
        }
    }

    fun setData(novel: NovelDetailBean) {
        novelId = novel.id
        shareUrl = novel.shareUrl
        objectType = novel.object_type
        // The QR code encodes the same shareUrl that share later sends, drawn 64dp square.
        findViewById<ImageView>(R.id.ivQRCode).setImageBitmap(
            ZXingUtils.createQRImage(
                novel.shareUrl, ScreenUtil.dip2px(
                    this, 64f
                ), ScreenUtil.dip2px(this, 64f)
            )
        )
        GlideUtil.displayRoundImage(findViewById<ImageView>(R.id.ivCover), novel.with_image_w, 5)
        findViewById<TextView>(R.id.tvTitle).text = "《" + novel.title + "》"
        findViewById<TextView>(R.id.tvTip).text = novel.tipTxt
        findViewById<TextView>(R.id.tvAuthor).text = novel.user.name + " 著"
        findViewById<TextView>(R.id.tvDesc).text = StringUtil.filterLineFeed(novel.des)
        // Each tag view is filled only if its index exists, so an empty list hides both and a
        // single tag hides tvTag2.
        if (novel.tags.size > 0) {
            findViewById<TextView>(R.id.tvTag1).text = novel.tags[0].name
            findViewById<TextView>(R.id.tvTag1).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTag1).visibility = View.GONE
        }
        if (novel.tags.size > 1) {
            findViewById<TextView>(R.id.tvTag2).text = novel.tags[1].name
            findViewById<TextView>(R.id.tvTag2).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTag2).visibility = View.GONE
        }
        // createPic runs 1500 ms later on the main thread. Because the snapshot is then cached,
        // whatever the cover ImageView shows at that moment is what every later share and download
        // uses.
        picTimer = Observable.timer(1500, TimeUnit.MILLISECONDS)
            .compose(RxJavaHelper.observeOnMainThread<Long>())
            .subscribe {
                createPic()
                waitDialog?.dismiss()
            }
    }

    private fun createPic() {
        val view = findViewById<RelativeLayout>(R.id.layContent)
        val bitmap = getViewBitmap(view)
        val screenHeight = ScreenUtil.getScreenHeight(this)
        val screenWidth = ScreenUtil.getScreenWidth(this)
        // The preview may use the screen minus 54dp across and 182dp down.
        val width = screenWidth - ScreenUtil.dip2px(this, 54f)
        val height = screenHeight - ScreenUtil.dip2px(this, 182f)
        if (bitmap != null) {
            // When the snapshot is proportionally taller than that area, the ImageView width is
            // scaled so the height fits exactly. Example: area 1000x1600 (ratio 1.6), bitmap
            // 900x1800 (ratio 2.0), realWidth = 1600/1800*900 = 800, giving a centred 800x1600
            // view. Otherwise the layout params are left as they are.
            if (bitmap.height.toFloat() / bitmap.width > height.toFloat() / width) {
                val realWidth = (height.toFloat() / bitmap.height.toFloat() * bitmap.width).toInt()
                val layoutParams = RelativeLayout.LayoutParams(realWidth, height)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                findViewById<ImageView>(R.id.ivBigPic).layoutParams = layoutParams
            }
            findViewById<ImageView>(R.id.ivBigPic).setImageBitmap(bitmap)
        }
    }

    fun share(type: Int) {
        val view = findViewById<RelativeLayout>(R.id.layContent)
        val bitmap = getViewBitmap(view)
        val shareBeansInfo = ShareBeansInfo()
        shareBeansInfo.setSocial_type(type)
        shareBeansInfo.setShareUrl(shareUrl)
        shareBeansInfo.setObject_type(objectType.toString())
        shareBeansInfo.id = novelId.toString()
        // Type 1 sets flag 18 and writes a uniquely named temp_poster_<millis>.png in the public
        // Downloads folder. Types 3 and 4 mark the data as an image and overwrite the single
        // poster.png there. Other types save no file.
        when (type) {
            1 -> { //新浪
                shareBeansInfo.setFlag(18)
                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                            "/temp_poster_" + System.currentTimeMillis() + ".png"
                BitmapUtil.saveSDcard(bitmap, path)
                shareBeansInfo.setImagUrl(path)
            }

            3, 4 -> { //qq和qq空间
                shareBeansInfo.setDataType(ShareBeansInfo.DATA_TYPE_IMAGE)
                val qqPath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/poster.png"
                BitmapUtil.saveSDcard(bitmap, qqPath)
                shareBeansInfo.setImagUrl(qqPath)
            }

            else -> {}
        }
        ShareUtils.shareBigPic(this, type, bitmap, shareBeansInfo)
    }

    /**
     * Saves the cached snapshot to the gallery under a <millis>.jpg name and reports the boolean
     * result with a toast.
     */
    fun download() {
        val view = findViewById<RelativeLayout>(R.id.layContent)
        val bitmap = getViewBitmap(view)
        if (bitmap == null) Toast.makeText(this, "图片已保存失败", Toast.LENGTH_SHORT).show()
        val saved = FileUtil2.saveImageToGallery(
            this, bitmap, System.currentTimeMillis().toString() + ".jpg"
        )
        if (saved) {
            Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "图片已保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getViewBitmap(addViewContent: View): Bitmap? {
        if (bitmap != null) return bitmap
        // UNSPECIFIED specs let the content take its full natural size, independent of the screen,
        // before it is laid out at the origin.
        addViewContent.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        addViewContent.layout(
            0, 0, addViewContent.measuredWidth,
            addViewContent.measuredHeight
        )
        // RGB_565 stores 2 bytes per pixel with no alpha channel. If the content measures zero in
        // either dimension, createBitmap throws.
        bitmap = Bitmap.createBitmap(
            addViewContent.measuredWidth,
            addViewContent.measuredHeight, Bitmap.Config.RGB_565
        )
        // Tagging the bitmap with the device dpi keeps it from being rescaled when it is drawn
        // back on this screen.
        bitmap?.density = resources.displayMetrics.densityDpi
        val canvas = Canvas(bitmap!!)
        addViewContent.draw(canvas)
        return bitmap
    }
}

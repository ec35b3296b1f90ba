/*
 * Builds a shareable poster image for a story: onCreate shows a wait dialog and wires the buttons,
 * then setData fills the poster layout from the NovelDetailBean passed in the intent. A 1.5 s
 * timer later renders that layout to a bitmap on the main thread, shows it as a preview and closes
 * the dialog. getViewBitmap caches the first rendered bitmap in the bitmap field, so share and
 * download reuse the same image. onDestroy cancels the timer so the rendering cannot run after the
 * screen is gone.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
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
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.TextUtil
import com.brabedex.doufu.util.TimeDateFunction
import com.brabedex.doufu.util.ZXingUtils

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription

class StoryPosterActivity:DiaobaoBaseActivity() {

    /**
     * Cache filled by the first getViewBitmap call; once it is set, the layout is never rendered
     * again.
     */
    var bitmap: Bitmap? = null
    private var novelId = 0
    private var waitDialog: WaitDialog? = null
    private var picTimer: Subscription? = null
    /**
     * Used only for the share request; setData overwrites it with the story's own value.
     */
    private var objectType=5
    private var shareUrl=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_poster)
        waitDialog = WaitDialog(this, R.style.updateDialog)
        waitDialog?.show()
        initView()
        // The non-null cast requires the "data" extra, which the companion startActivity always
        // puts.
        val data=intent.getSerializableExtra("data") as NovelDetailBean
        setData(data)
    }

    override fun onDestroy() {
        // Unsubscribing stops a pending timer from calling createPic and dismissing the dialog
        // after the activity is destroyed.
        picTimer?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Each share button passes a fixed social type to share; the other share branches depend on
     * these numbers.
     */
    fun initView(){
        findViewById<RelativeLayout>(R.id.layBack).setOnClickListener {
            finish()
        }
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

    fun setData(novel:NovelDetailBean){

        novelId=novel.id
        shareUrl=novel.shareUrl
        objectType=novel.object_type
        // The QR code encodes the same share URL that is later put on the share request, at a size
        // of 60 dp on each side.
        findViewById<ImageView>(R.id.ivQRCode).setImageBitmap(ZXingUtils.createQRImage(novel.shareUrl,ScreenUtil.dip2px(this, 60f),ScreenUtil.dip2px(this, 60f)))
        findViewById<TextView>(R.id.tvTitle).text=novel.title
        findViewById<TextView>(R.id.tvAuthor).text=novel.user.name
        // update_time is multiplied by 1000 before it is formatted.
        findViewById<TextView>(R.id.tvDate).text=TimeDateFunction.toDate(novel.update_time*1000)
        val content=formatContent(novel.description)
        // long content is cut off and a hint to read the rest in the app is shown
        if(content.length>3000){
            try{
                // substring(0..3000) takes indexes 0 through 3000, so 3001 characters come before
                // the appended dots.
                TextUtil.setParagraphSpacing(this,findViewById<TextView>(R.id.tvContent),content.substring(0..3000)+"......",14,0)
            }catch (e:Exception){
                e.printStackTrace()
                TextUtil.setParagraphSpacing(this,findViewById<TextView>(R.id.tvContent),content,14,0)
            }
            findViewById<TextView>(R.id.tvTip).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tvTip).text="未完待续，上豆腐阅读APP搜小故事《${novel.title}》可免费看全部内容，还可以与作者互动！"
        }else{
            TextUtil.setParagraphSpacing(this,findViewById<TextView>(R.id.tvContent),content,14,0)
            findViewById<TextView>(R.id.tvTip).visibility=View.GONE
        }
        val builder= SpannableStringBuilder()
        builder.append("由豆腐APP分享")
        val redSpan= ForegroundColorSpan(Color.parseColor("#fe6e6e"))
        // The span covers indexes 1 to 5 because the end index 6 is exclusive, so the first
        // character and the last two keep the default color.
        builder.setSpan(redSpan,1,6, Spanned.SPAN_PRIORITY)
        findViewById<TextView>(R.id.tvFrom).text=builder

        // The delay lets the filled-in views settle before the layout is drawn into the cached
        // bitmap.
        picTimer = Observable.timer(1500,TimeUnit.MILLISECONDS)
            .compose(RxJavaHelper.observeOnMainThread())
            .subscribe {
                createPic()
                waitDialog?.dismiss()
            }
    }

    /**
     * The spaces and tabs are removed before the line breaks are collapsed. Example:
     * "a\n\n\n\n\nb" becomes "a\n\nb" after the four-newline pass and "a\nb" after the two-newline
     * pass.
     */
    fun formatContent(input:String):String{
        var text=input.trim().toString()
        if(TextUtils.isEmpty(text)){
            return ""
        }
        text= Regex("\u3000").replace(text,"")
        text= Regex("\u00a0").replace(text,"")
        text= Regex(" ").replace(text,"")
        text= Regex("\t").replace(text,"")
        text= Regex("\r\n").replace(text,"\n")
        text= Regex("\n\n\n\n").replace(text,"\n")
        text= Regex("\n\n\n").replace(text,"\n")
        text= Regex("\n\n").replace(text,"\n")
        return text
    }

    /**
     * Because this is the first getViewBitmap call, its result becomes the cached bitmap.
     */
    private fun createPic(){
        val layContent = findViewById<RelativeLayout>(R.id.layContent)
        val bitmap=getViewBitmap(layContent)
        if(bitmap!=null){
            findViewById<ImageView>(R.id.ivBigPic).setImageBitmap(bitmap)
        }
    }



    /**
     * Type 1 saves the poster to a new timestamped file in Downloads. Types 3 and 4 overwrite the
     * same poster.png each time. Any other type writes no file and sends only the scaled bitmap.
     */
    fun share(type:Int){
        val layContent = findViewById<RelativeLayout>(R.id.layContent)
        val bitMap = getViewBitmap(layContent)
        val shareBean = ShareBeansInfo()
        shareBean.social_type = type
        shareBean.setShareUrl(shareUrl)
        shareBean.object_type=objectType.toString()
        shareBean.id=novelId.toString()
        when(type){
            1->{
                shareBean.flag=18
                val externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/temp_poster_" + System.currentTimeMillis() + ".png"
                BitmapUtil.saveSDcard(bitMap,externalPath)
                shareBean.imagUrl=externalPath
            }
            3,4->{
                shareBean.dataType=2
                val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/poster.png"
                BitmapUtil.saveSDcard(bitMap,filePath)
                shareBean.imagUrl=filePath
            }
            else->{}
        }
        // ShareUtils gets the result of BitmapUtil.imageZoom with 450.0, not the full poster,
        // while the saved file keeps full size.
        val bitmapSmall = BitmapUtil.imageZoom(bitMap, 450.0)
        ShareUtils.shareBigPic(this@StoryPosterActivity,type,bitmapSmall,shareBean)
    }




    companion object{
        fun startActivity(context: Context, bean: NovelDetailBean){
            val intent= Intent(context,StoryPosterActivity::class.java)
            intent.putExtra("data",bean)
            context.startActivity(intent)
        }
    }

    fun download(){
        val layContent = findViewById<RelativeLayout>(R.id.layContent)
        val bitMap = getViewBitmap(layContent)
        if(bitMap==null){
            Toast.makeText(this@StoryPosterActivity,"图片已保存失败",Toast.LENGTH_SHORT).show()
        }
        // The image is saved under a millisecond timestamp name, so repeated saves get separate
        // files.
        if (FileUtil2.saveImageToGallery(this@StoryPosterActivity, bitMap, System.currentTimeMillis().toString() + ".jpg")) {
            Toast.makeText(this@StoryPosterActivity,"图片已保存至相册",Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this@StoryPosterActivity,"图片已保存失败",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Measuring with UNSPECIFIED on both axes lets the layout take its natural, unclipped size,
     * even if it is taller than the screen. The view is then laid out at the origin and drawn into
     * an RGB_565 bitmap, which has no alpha channel. The bitmap's density is set to the display's
     * so that it scales like a screen image.
     */
    private fun getViewBitmap(v: View): Bitmap? {
        if(bitmap!=null){
            return bitmap!!
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        bitmap = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight,
                Bitmap.Config.RGB_565)
        bitmap?.density=resources.displayMetrics.densityDpi
        val c = Canvas(bitmap!!)
        v.draw(c)
        return bitmap
    }
}

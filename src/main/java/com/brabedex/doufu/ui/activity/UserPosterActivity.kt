/*
 * Builds a shareable poster image of a user and one of their novels. On start the presenter is
 * created from the launch intent, a wait dialog is shown and the poster data is requested.
 * getUserPosterResult fills the layout, then waits 1500 ms on the main thread before capturing
 * layContent into a bitmap for the preview. The capture is cached in the bitmap field, so the
 * preview, share and download all use the first image drawn.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.UserPosterBean
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import com.brabedex.doufu.presenter.user.IUserPosterView
import com.brabedex.doufu.presenter.user.UserPosterPresenter
import com.brabedex.doufu.ui.activity.base.BaseMvpActivity
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.FileUtil2
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.StringUtil
import com.brabedex.doufu.util.ZXingUtils

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_user_poster.*

import rx.Observable
import rx.Subscription

/**
 * 个人信息海报
 */
class UserPosterActivity : BaseMvpActivity<UserPosterPresenter>(), IUserPosterView {

    /**
     * Cache for the captured poster, filled on the first getViewBitmap call and never cleared, so
     * later changes to the views are not reflected.
     */
    var bitmap: Bitmap? = null
    private var waitDialog: WaitDialog? = null
    private var picTimer: Subscription? = null

    companion object {
        fun startActivity(context: Context, uid: Int) {
            val intent = Intent(context, UserPosterActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }

        /**
         * The presenter is built from the whole intent, so both the "uid" and "data" extras reach
         * it there.
         */
        fun startActivity(context: Context, uid: Int, userPosterBean: UserPosterBean) {
            val intent = Intent(context, UserPosterActivity::class.java)
            intent.putExtra("data", userPosterBean)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    override fun initPresenter(intent: Intent) {
        mPresenter = UserPosterPresenter(this, this, intent)
        waitDialog = WaitDialog(this, R.style.updateDialog)
        waitDialog?.show()
        mPresenter.getUserPoster()
    }

    override fun initView() {
        lineSumLeft.visibility = View.GONE
        lineSumRight.visibility = View.GONE
        layBack.setOnClickListener {
            finish()
        }
        // Type codes passed to ShareUtils.shareBigPic: 2 for the WeChat button, 3 for QQ and 1 for
        // Weibo.
        layWeixin.setOnClickListener {
            share(2)
        }
        layQQ.setOnClickListener {
            share(3)
        }
        layWeibo.setOnClickListener {
            share(1)
        }
        layDownload.setOnClickListener {
            download()
        }
    }

    override fun onDestroy() {
        // Cancels a pending capture, so createPic and the dialog dismissal do not run after the
        // activity is destroyed.
        picTimer?.unsubscribe()
        super.onDestroy()
    }

    override fun getUserPosterResult(success: Boolean, detail: UserPosterBean) {
        if (success) {
            // The QR code encodes shareUrl and is drawn as a square 64 dp on each side.
            ivQRCode.setImageBitmap(ZXingUtils.createQRImage(detail.shareUrl,
                    ScreenUtil.dip2px(this@UserPosterActivity, 64f),
                    ScreenUtil.dip2px(this@UserPosterActivity, 64f)))

            val userInfo = detail.userInfo
            GlideUtil.displayCircleImage(ivUserHead, userInfo.head_image)
            val novelInfo = detail.novelInfo

            tvUserName.text = userInfo.nickname
            tvUserDesc.text = if (detail.isSignedAuthor) "（豆腐签约作家）" else "（豆腐作家）"

            tvLength.text = detail.length.toString()
            tvCollectCount.text = detail.fans_counts.toString()

            GlideUtil.displayRoundImage(ivCover, novelInfo.with_image_w, 5)
            tvTitle.text = novelInfo.topic_title
            tvTip.text = novelInfo.tipTxt
            tvDesc.text = StringUtil.filterLineFeed(novelInfo.description)

            // At most two tags are shown; with an empty list both tag views are hidden, and with
            // one tag only tvTag1 is shown.
            if (novelInfo.tags.size > 0) {
                tvTag1.text = novelInfo.tags[0].name
                tvTag1.visibility = View.VISIBLE
            } else {
                tvTag1.visibility = View.GONE
            }
            if (novelInfo.tags.size > 1) {
                tvTag2.text = novelInfo.tags[1].name
                tvTag2.visibility = View.VISIBLE
            } else {
                tvTag2.visibility = View.GONE
            }

            //等待一定时长后生成图片
            picTimer = Observable.timer(1500, TimeUnit.MILLISECONDS).compose(RxJavaHelper.observeOnMainThread())
                    .subscribe {
                        // Runs on the main thread after the delay. The bitmap cached here holds
                        // whatever the views show at this moment, and the wait dialog stays up
                        // until then.
                        createPic()
                        waitDialog?.dismiss()
                    }
        } else {
            waitDialog?.dismiss()
            Toast.makeText(this@UserPosterActivity,"海报生成失败，请重试",Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 生成图片
     */
    private fun createPic() {
        val poster = getViewBitmap(layContent)
        val screenHeight = ScreenUtil.getScreenHeight(this@UserPosterActivity)
        val screenWidth = ScreenUtil.getScreenWidth(this@UserPosterActivity)

        val bigLeftRight = ScreenUtil.dip2px(this@UserPosterActivity, 54f)
        val bigWith = screenWidth - bigLeftRight
        val bigHeight = screenHeight - ScreenUtil.dip2px(this@UserPosterActivity, 182f)

        if (poster != null) {
            // Narrows the preview only when the poster is taller in proportion than the available
            // area. For example, with bigWith 918 and bigHeight 1374 (ratio about 1.50), a
            // 900×2000 poster (ratio 2.22) gets width 900 × 1374 / 2000 = 618 and height 1374.
            // Otherwise the layout params are left as they are.
            if ((poster.height.toFloat() / poster.width) > (bigHeight.toFloat() / bigWith)) {
                val newWidth = (poster.width * (bigHeight.toFloat() / poster.height)).toInt()
                val params = RelativeLayout.LayoutParams(newWidth, bigHeight)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                ivBigPic.layoutParams = params
            }
            ivBigPic.setImageBitmap(poster)
        }
    }

    fun share(type: Int) {
        val poster = getViewBitmap(layContent)
        ShareUtils.shareBigPic(this@UserPosterActivity, type, poster)
    }

    fun download() {
        val viewBitmap = getViewBitmap(layContent)

        if (viewBitmap == null) {
            Toast.makeText(this@UserPosterActivity, "图片已保存失败", Toast.LENGTH_SHORT).show()
        }

        // The file is named by the current time in milliseconds, so each save gets a new name. The
        // returned flag chooses the toast.
        if (FileUtil2.saveImageToGallery(this@UserPosterActivity, viewBitmap, "${System.currentTimeMillis()}.jpg")) {
            Toast.makeText(this@UserPosterActivity, "图片已保存至相册", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this@UserPosterActivity, "图片已保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getViewBitmap(view: View): Bitmap? {
        if (bitmap != null) {
            return bitmap
        }
        // Measuring with UNSPECIFIED lets the view take its full wanted size, even if that is
        // larger than the window, so the whole poster is captured.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // The view needs a layout before draw so that its children have positions.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // RGB_565 uses two bytes per pixel and has no alpha channel.
        bitmap = Bitmap.createBitmap(view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.RGB_565)
        bitmap?.density = resources.displayMetrics.densityDpi
        view.draw(Canvas(bitmap!!))
        return bitmap
    }

    override fun getLayout(): Int {
        return R.layout.activity_user_poster
    }

}

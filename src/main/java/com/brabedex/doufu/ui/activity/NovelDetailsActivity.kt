/*
 * Shows one novel's detail page and lets the user follow its author, collect it, read it, share it
 * and open related pages. The activity owns no data of its own: NovelDetailsPresenter holds the
 * id, the loaded bean, the share bean and the follow/collect flags. Every click handler here reads
 * from that presenter, and the fill… and result callbacks write its answers back into the views.
 * Each fill method ends with setYouthModel, so a stored youth-mode password hides social and paid
 * sections whatever order the responses arrive in. The EventBus is registered in initView and
 * unregistered in onDestroy, and finish is intercepted once per novel to offer collecting.
 */
package com.brabedex.doufu.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.brabedex.doufu.R
import com.brabedex.doufu.app.MyActivityManager
import com.brabedex.doufu.bean.TagBean
import com.brabedex.doufu.event.EventBusNovelReadRecord
import com.brabedex.doufu.ktexpand.format
import com.brabedex.doufu.model.novel.bean.NovelBookListBean
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean
import com.brabedex.doufu.model.novel.bean.NovelShareRankGson
import com.brabedex.doufu.model.novel.gson.NovelDetailGson
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import com.brabedex.doufu.presenter.novel.INovelDetailsView
import com.brabedex.doufu.presenter.novel.NovelDetailsPresenter
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.base.BaseMvpActivity
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.ui.adapter.NovelBookListAdapter
import com.brabedex.doufu.ui.adapter.NovelHotCommentAdapter
import com.brabedex.doufu.ui.adapter.NovelRecommendGridAdapter
import com.brabedex.doufu.ui.dialog.DoubleBtnTiptDialog
import com.brabedex.doufu.ui.view.FlowerDialogManager
import com.brabedex.doufu.ui.view.GiftDialogManager
import com.brabedex.doufu.ui.view.MyScrollView
import com.brabedex.doufu.ui.view.choice.ChoiceUtils
import com.brabedex.doufu.ui.view.countdownview.CustomCountDownTimer
import com.brabedex.doufu.ui.view.countdownview.DateUtils
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.ScreenUtil2
import com.brabedex.doufu.util.ShareUtil
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.TMAnalysis
import com.brabedex.doufu.util.TagsUtil
import com.brabedex.doufu.util.TimeDateFunction
import com.brabedex.doufu.util.UIUtil
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences
import com.brabedex.doufu.weex.image.TFImageViewUtil
import com.brabedex.doufu.weex.notification.QLXNotificationCenter

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_novel_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

class NovelDetailsActivity : BaseMvpActivity<NovelDetailsPresenter>(), INovelDetailsView {

    /**
     * Created only in fillNovelDetail when the bean has hot comments, so praiseComment must
     * tolerate it being null.
     */
    private var hotCommentAdapter: NovelHotCommentAdapter? = null
    /**
     * Built lazily on the first shareMore call and reused for every later call.
     */
    private var shareDialog: BottomSheetDialog? = null
    /**
     * Countdown for a full-book activity price, started in setBuyBookActivity and stopped in
     * onDestroy.
     */
    private var timer: CustomCountDownTimer? = null

    /**
     * Set to true by setYouthModel when a youth-mode password is stored; nothing in this class
     * sets it back to false. Download, flower and reward clicks check it.
     */
    private var isYouthModel = false
    /**
     * Cleared the first time the poster tip animates, so the tip plays at most once per activity
     * instance.
     */
    private var canShowPosterTip = true

    /**
     * Reading progress posted from the reader arrives on the main thread. It updates the
     * presenter's bean so that the next tap on Read resumes at that section. Example: event
     * novelId "42", presenter novelId 42, position 120 gives the "继续阅读" label; position 0 gives
     * "免费试读".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateReadRecord(event: EventBusNovelReadRecord) {
        // Events for another novel, or events that arrive before the bean is loaded, are dropped.
        // toInt throws NumberFormatException if the event id is not numeric.
        if (mPresenter != null && mPresenter.novelBean != null &&
                event.novelId != null && event.sectionId != null &&
                mPresenter.novelId == event.novelId.toInt()) {
            mPresenter.novelBean.lastReadSectionId = event.sectionId.toInt()
            mPresenter.novelBean.lastReadPosition = event.position
            tvRead.text = if (event.position > 0) {
                "继续阅读"
            } else {
                "免费试读"
            }
        }
    }

    /**
     * The order matters here. The presenter must exist before setScheme can overwrite its id, and
     * the id must be final before getNovelDetails sends the request.
     */
    override fun initPresenter(intent: Intent) {
        mPresenter = NovelDetailsPresenter(this, this, intent)

        setScheme()

        mPresenter.getNovelDetails()
    }

    /**
     * A deep link carrying an "id" query parameter replaces the id passed in the intent. This runs
     * before getNovelDetails() so that the request uses it. A value that is not numeric is
     * ignored.
     */
    private fun setScheme() {
        val data = intent.data
        if (data != null) {
            val id = data.getQueryParameter("id")
            if (!TextUtils.isEmpty(id)) {
                // Example: a link with id=57 sets novelId to 57, while id=abc leaves the intent's
                // id unchanged.
                mPresenter.novelId = id!!.toIntOrNull() ?: mPresenter.novelId
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_novel_detail
    }

    override fun initView() {
        setStatusBarFullTransparent()

        // The status bar is made transparent, so content draws beneath it. On Lollipop and later
        // the title bar therefore grows by the status bar height, on top of the 44dp converted to
        // pixels.
        var titleHeight = ScreenUtil.dip2px(this, 44f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusHeight = ScreenUtil.getStatusHeight(this)
            titleHeight += statusHeight
        }
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                titleHeight
        )
        // Both bars share one LayoutParams instance and the same height, because they overlap and
        // are cross-faded by the scroll listener below.
        layTitleBar.layoutParams = layoutParams
        layTitleBar2.layoutParams = layoutParams

        layMakePoster.visibility = View.VISIBLE
        ScreenUtil.getBottomStatusHeight(this)

        // Required for updateReadRecord to receive events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)

        // A weex page can ask for a topic by id. When the id matches this novel, the current
        // novelBean is wrapped in a NovelDetailGson and posted back as JSON under
        // "TFNovelTopicGet". A mismatched id gets no reply.
        QLXNotificationCenter.getInstance().addNotify("TFNovelTopicSet", this) { key, value ->
            val jsonObject = JSONObject.parseObject(value.toString())
            if (mPresenter.novelId == jsonObject.getIntValue("id")) {
                val detail = NovelDetailGson()
                detail.topic = mPresenter.novelBean
                QLXNotificationCenter.getInstance().postNotify("TFNovelTopicGet", JSONObject.toJSON(detail))
            }
        }

        layRecommendAuthorReplace.setOnClickListener {
            mPresenter.getRecommendByAuthor()
        }

        layRecommendNovelReplace.setOnClickListener {
            mPresenter.getRecommendByNovel()
        }

        // The "取关..." and "关注..." labels act as in-flight markers, so taps made while a follow
        // request is pending are ignored. The marker is replaced when the presenter's answer
        // reaches attentionUser, which calls setAttention.
        tvAttention.setOnClickListener(View.OnClickListener {
            if (!AccountService.getInstance().checkAndLogin(this@NovelDetailsActivity)) {
                return@OnClickListener
            }

            val attentionText = tvAttention.text.toString()
            if (attentionText == "取关..." || attentionText == "关注...") {
                return@OnClickListener
            }

            if (mPresenter.hasAttention) {
                tvAttention.text = "取关..."
            } else {
                tvAttention.text = "关注..."
            }

            mPresenter.attentionUser()
        })

        // Same guard as for follow: "取消收藏..." or "收藏中..." means a collect request is pending. The
        // label is reset to "收藏" by the collectNovel callback.
        layCollect.setOnClickListener(View.OnClickListener {
            if (!AccountService.getInstance().checkAndLogin(this@NovelDetailsActivity)) {
                return@OnClickListener
            }

            val collectText = tvCollect.text.toString()
            if (collectText == "取消收藏..." || collectText == "收藏中...") {
                return@OnClickListener
            }

            if (mPresenter.hasCollect) {
                tvCollect.text = "取消收藏..."
            } else {
                tvCollect.text = "收藏中..."
            }

            mPresenter.collectNovel()
        })

        // Passes lastReadSectionId so the reader opens where updateReadRecord or the server last
        // left it. The collect flag and the month ticket total are passed along with it.
        layRead.setOnClickListener(View.OnClickListener {
            val novelDetailBean = mPresenter.novelBean
            NovelSectionDetailsActivity.startActivity(
                    this@NovelDetailsActivity,
                    novelDetailBean.id.toString(),
                    novelDetailBean.lastReadSectionId.toString(),
                    mPresenter.hasCollect,
                    novelDetailBean.month_ticket_sum,
                    NovelDetailsActivity::class.java.simpleName
            )
        })

        // Requires login and is refused in youth mode. Beyond that, this handler only reacts with
        // messages: a zero-chapter message when the user has permission but article_num <= 0, and
        // a not-reviewed message when there is no permission and length is non-empty.
        layDownload.setOnClickListener(View.OnClickListener {
            if (!AccountService.getInstance().checkAndLogin(this@NovelDetailsActivity)) {
                return@OnClickListener
            }

            if (isYouthModel) {
                Toast.makeText(this@NovelDetailsActivity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
            } else {
                if (mPresenter.novelBean.has_permissions > 0) {
                    if (mPresenter.novelBean.article_num <= 0) {
                        Toast.makeText(this@NovelDetailsActivity, "该小说章节数为0，不能离线哦", Toast.LENGTH_LONG).show()
                    }
                } else {
                    if (mPresenter.novelBean.length != null && !mPresenter.novelBean.length.isNullOrEmpty()) {
                        Toast.makeText(this@NovelDetailsActivity, "该小说未通过审核，不能离线哦", Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        // After a successful purchase, the presenter calls buyFullBook, which hides the purchase
        // banner.
        btnBuyBook.setOnClickListener {
            if (!AccountService.getInstance().checkAndLogin(this@NovelDetailsActivity)) {
                return@setOnClickListener
            }

            mPresenter.buyFullBook()
        }

        layCatalog.setOnClickListener(View.OnClickListener {
            NovelDesToDetailActivity.startActivity(
                    this@NovelDetailsActivity,
                    mPresenter.novelId
            )
        })

        // Flowers and gifts are refused in youth mode. Otherwise the dialog managers receive the
        // presenter's productionBean, and the flower dialog also receives the share URL.
        layFlower.setOnClickListener(View.OnClickListener {
            if (isYouthModel) {
                Toast.makeText(this@NovelDetailsActivity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
            } else {
                FlowerDialogManager.getInstance(this@NovelDetailsActivity, mPresenter.productionBean, mPresenter.novelBean.shareUrl)
            }
        })

        layReward.setOnClickListener(View.OnClickListener {
            if (isYouthModel) {
                Toast.makeText(this@NovelDetailsActivity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
            } else {
                GiftDialogManager.getInstance(this@NovelDetailsActivity, mPresenter.productionBean)
            }
        })

        // Month tickets cannot be given from this page; every tap only shows a notice.
        layTicket.setOnClickListener { Toast.makeText(this@NovelDetailsActivity, "抱歉，暂不能投月票", Toast.LENGTH_LONG).show() }

        // Builds a weex page path with query parameters. Example: novelId 42, is_vip 1, author id
        // "7" give "TFRedEnvelope/TFREList.js?id=42&vip=1&authorID=7". The title is passed
        // separately in the map so it needs no URL encoding.
        layRedEnvelope.setOnClickListener {
            val sb = StringBuilder()
            sb.append("TFRedEnvelope/TFREList.js?")
                    .append("id").append("=").append(mPresenter.novelId)
                    .append("&").append("vip").append("=").append(mPresenter.novelBean.is_vip)
                    .append("&").append("authorID").append("=").append(mPresenter.novelBean.user.userId)
            val data = HashMap<String, String>()
            data.put("title", mPresenter.novelBean.title)
            SimpleWeexActivity.startActivity(this@NovelDetailsActivity, sb.toString(), data)
        }

        // The isFromDetail=true parameter tells the comment page it was opened from this screen;
        // the novel id selects the article.
        layArticleComment.setOnClickListener {
            val sb = StringBuilder()
            sb.append("vue/articalComment/TFArticalComment.js?")
                    .append("novelId").append("=").append(mPresenter.novelId)
                    .append("&").append("isFromDetail").append("=").append("true")
            SimpleWeexActivity.startActivity(this@NovelDetailsActivity, sb.toString())
        }

        layComment.setOnClickListener {
            jumpToComment()
        }

        tvToAllComment.setOnClickListener {
            jumpToComment()
        }

        // Does nothing when the author id is empty. A non-numeric id makes toInt throw.
        ivAuthorHead.setOnClickListener(View.OnClickListener {
            if (!TextUtils.isEmpty(mPresenter.novelBean.user.userId)) {
                val userId = mPresenter.novelBean.user.userId
                UserDetailActivity.startActivity(this@NovelDetailsActivity, userId.toInt())
            }
        })

        // Over the first 300px of scroll, the two title bars cross-fade linearly (0.0033333334 is
        // 1/300). Example: scrollY 150 gives layTitleBar2 alpha 0.5 and layTitleBar alpha 0.5.
        // From 300px on, the second bar is fully shown.
        svContent.setOnScrollChangeListener { _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY < 300) {
                val alpha = scrollY * 0.0033333334f
                layTitleBar2.alpha = alpha
                layTitleBar.alpha = 1 - alpha
            } else {
                layTitleBar.alpha = 0f
                layTitleBar2.alpha = 1f
            }
        }
        // The poster tip animates only after scrolling stops with ivPostTip inside the visible
        // area. canShowPosterTip then blocks any repeats.
        svContent.onScrollStatusListener = object : MyScrollView.OnScrollStatusListener {
            override fun onScrollStop() {
                if (UIUtil.getLocalVisibleRect(this@NovelDetailsActivity, ivPostTip, 0)) {
                    setPosterTipAnimation()
                }
            }

            override fun onScrolling() {
            }

        }

        layBack.setOnClickListener(View.OnClickListener { finish() })

        ivEdit.setOnClickListener(View.OnClickListener {
            val idStr = mPresenter.novelBean.id.toString()
            val titleStr = mPresenter.novelBean.title
            NewNovelCreateListTosActivity.startActivity(this@NovelDetailsActivity, idStr, titleStr)
        })

        layShare.setOnClickListener(View.OnClickListener {
            shareNovel()
        })

        layShareMore.setOnClickListener(View.OnClickListener {
            shareNovel()
        })

        // Share type codes sent to analytics are 1 Weibo, 2 WeChat, 3 QQ and 7 poster. The
        // presenter's single shareBean is mutated in place, so social_type and shartText persist
        // from one share to the next.
        layShareWeixin.setOnClickListener(View.OnClickListener {
            shareEvent(2)

            val shareBean = mPresenter.shareBean
            shareBean.social_type = ShareUtils.TYPE_WEIXIN
            ShareUtils.thirdPartyShare(this@NovelDetailsActivity, shareBean)
        })

        layShareWeibo.setOnClickListener(View.OnClickListener {
            shareEvent(1)

            val shareBean = mPresenter.shareBean
            val sb = StringBuilder()
            // Weibo receives composed text: title, author name, then recommend_text, which is
            // replaced by "" when it is null or empty, then the share URL and hashtags.
            sb.append("我在＃星河书屋＃")
                    .append(" 发现了一本好书《").append(mPresenter.novelBean.title).append("》")
                    .append("，作者：").append(mPresenter.novelBean.user.name).append('，')

            val recommendNovel = mPresenter.novelBean.recommend_text
            var recommendText = ""
            if (!recommendNovel.isNullOrEmpty()) {
                recommendText = recommendNovel
            }
            sb.append(recommendText).append("阅读全文>").append(mPresenter.novelBean.shareUrl).append(" #推文#")
                    .append(" @星河书屋")

            shareBean.shartText = sb.toString()
            shareBean.social_type = ShareUtils.TYPE_WEIBO
            ShareUtils.thirdPartyShare(this@NovelDetailsActivity, shareBean)
        })

        layShareQQ.setOnClickListener(View.OnClickListener {
            shareEvent(3)

            val shareBean = mPresenter.shareBean
            shareBean.social_type = ShareUtils.TYPE_QQ
            ShareUtils.thirdPartyShare(this@NovelDetailsActivity, shareBean)
        })

        layMakePoster.setOnClickListener {
            shareEvent(7)
            NovelPosterActivity.startActivity(this@NovelDetailsActivity, mPresenter.novelBean)
        }

        //FireBase
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, MyActivityManager.getInstance().curPageName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "NovelDetailsActivity")
        FirebaseAnalytics.getInstance(this)
                .logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Records a share tap under NOVEL_DETAIL_SHARE_ACTION, with the numeric type converted to a
     * string in the event map.
     */
    private fun shareEvent(type: Int) {
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type.toString()
        TMAnalysis.event(this, "NOVEL_DETAIL_SHARE_ACTION", map)
    }

    /**
     * Plain system text share, separate from the per-platform ShareUtils paths. The share URL is
     * appended to the end of the invitation text.
     */
    fun shareNovel() {
        val sb = StringBuilder()
        sb.append("我正在 星河书屋国际版 App 看《").append(mPresenter.novelBean.title).append("》")
                .append("小说，99%女生都在用的耽美言情BL同人小说阅读器，邀请你跟我一起看!!! ")
                .append(mPresenter.novelBean.shareUrl)

        ShareUtil.shareText(this@NovelDetailsActivity, mPresenter.novelBean.title, sb.toString())
    }

    /**
     * The flag is cleared before the animation starts, so later scroll stops that still see the
     * tip cannot restart it.
     */
    private fun setPosterTipAnimation() {
        if (canShowPosterTip) {
            canShowPosterTip = false
            val ivTip = findViewById<ImageView>(R.id.ivPostTip)
            setTipViewAnimation(
                    ivTip,
                    ScreenUtil.dip2px(this, 22f).toFloat(),
                    ScreenUtil.dip2px(this, 18f).toFloat()
            )
        }
    }

    /**
     * The pivot sits 38dp from the left on the top edge, so the tip grows outward from that point.
     */
    private fun setShareTipAnimation() {
        val ivTip = findViewById<ImageView>(R.id.ivShareTip)
        setTipViewAnimation(
                ivTip,
                ScreenUtil.dip2px(this, 38f).toFloat(),
                0f
        )
    }

    /**
     * The tip fades in and scales up from 0 to 1 about the given pivot over 500ms, after a 1000ms
     * delay. When the fade-in ends, a second animator fades it out over 500ms after a 3000ms
     * pause. Timeline: the tip appears at 1.0s, is full at 1.5s and has faded out by 5.0s. The
     * scale stays at 1 afterward; only alpha returns to 0.
     */
    private fun setTipViewAnimation(view: View, pivotX: Float, pivotY: Float) {
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        alpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val endAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                endAlpha.duration = 500
                endAlpha.startDelay = 3000
                endAlpha.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        // The pivot must be set before the set starts, because scaleX and scaleY grow relative to
        // it.
        view.pivotX = pivotX
        view.pivotY = pivotY
        val set = AnimatorSet()
        set.duration = 500
        set.startDelay = 1000
        set.play(alpha).with(scaleX).with(scaleY)
        set.start()
    }

    /**
     * Item types handled here: 1 posts the same composed text as the Weibo button, 6 copies the
     * share URL, 7 opens the poster page. Any other type is passed straight through as
     * social_type.
     */
    private fun shareMore() {
        if (shareDialog == null) {
            shareDialog = ShareUtils.getBottomDialog(this, false, object : ShareUtils.OnClickListener {
                override fun onClickHelp() {
                    BrowseActivity.startActivity(thisActivity, "https://api.novel-site.example/journal/detail?id=745")
                }

                override fun onClickItem(type: Int) {
                    val map: MutableMap<String, String> = HashMap()
                    map["type"] = type.toString()
                    TMAnalysis.event(this@NovelDetailsActivity, "NOVEL_DETAIL_MORE_SHARE_ACTION", map)
                    if (type == 1) {
                        val shareBean = mPresenter.shareBean
                        val sb = StringBuilder()
                        sb.append("我在＃星河书屋＃")
                                .append(" 发现了一本好书《").append(mPresenter.novelBean.title).append("》")
                                .append("，作者：").append(mPresenter.novelBean.user.name).append('，')

                        val recommendNovel = mPresenter.novelBean.recommend_text
                        var recommendText = ""
                        if (!recommendNovel.isNullOrEmpty()) {
                            recommendText = recommendNovel
                        }
                        sb.append(recommendText).append("阅读全文>").append(mPresenter.novelBean.shareUrl).append(" #推文#")
                                .append(" @星河书屋")

                        shareBean.shartText = sb.toString()
                        shareBean.social_type = type
                        ShareUtils.thirdPartyShare(this@NovelDetailsActivity, shareBean)
                    } else if (type == 6) {
                        //复制连接
                        ShareUtils.copyLike(this@NovelDetailsActivity, mPresenter.shareBean.shareUrl)
                    } else if (type == 7) {
                        //生成海报
                        NovelPosterActivity.startActivity(this@NovelDetailsActivity, mPresenter.novelBean)
                    } else {
                        val shareBean = mPresenter.shareBean
                        shareBean.social_type = type
                        ShareUtils.thirdPartyShare(this@NovelDetailsActivity, shareBean)
                    }
                }
            })
        }
        shareDialog?.show()
    }

    /**
     * Shared by the comment row and the "all comments" link so both open the same page for the
     * current novelId.
     */
    private fun jumpToComment() {
        CommentActivity.startActivity(
                this@NovelDetailsActivity,
                mPresenter.novelId
        )
    }

    /**
     * An empty list hides the whole section. Otherwise the swap button is shown only when hasMore;
     * INVISIBLE rather than GONE keeps its layout space. A new adapter and a non-scrolling
     * 4-column grid are installed on each call, so the outer scroll view handles all scrolling.
     */
    override fun fillRecommendByAuthor(list: List<NovelRecommendBean>, hasMore: Boolean) {
        if (list.size > 0) {
            if (hasMore) {
                layRecommendAuthorReplace.visibility = View.VISIBLE
            } else {
                layRecommendAuthorReplace.visibility = View.INVISIBLE
            }
            layRecommendByAuthor.visibility = View.VISIBLE

            val adapter = NovelRecommendGridAdapter(this, 4)
            adapter.setData(list)
            val manager = object : GridLayoutManager(this, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvRecommendByAuthor.layoutManager = manager
            rvRecommendByAuthor.adapter = adapter
        } else {
            layRecommendByAuthor.visibility = View.GONE
        }

        // Recommendations can arrive after fillNovelDetail, so youth mode is reapplied to hide
        // this section again.
        setYouthModel()
    }

    /**
     * Same layout rules as fillRecommendByAuthor, applied to recommendations based on this novel.
     */
    override fun fillRecommendByNovel(list: MutableList<NovelRecommendBean>, hasMore: Boolean) {
        if (list.size > 0) {
            if (hasMore) {
                layRecommendNovelReplace.visibility = View.VISIBLE
            } else {
                layRecommendNovelReplace.visibility = View.INVISIBLE
            }
            layRecommendByNovel.visibility = View.VISIBLE

            val adapter = NovelRecommendGridAdapter(this@NovelDetailsActivity, 4)
            adapter.setData(list)
            val manager = object : GridLayoutManager(this@NovelDetailsActivity, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvRecommendByNovel.layoutManager = manager
            rvRecommendByNovel.adapter = adapter
        } else {
            layRecommendByNovel.visibility = View.GONE
        }

        setYouthModel()
    }

    /**
     * When the list is non-empty, sets the share count text and loads avatars for up to the first
     * six entries with a 2-unit white circular border.
     */
    override fun fillNovelShareRank(bean: NovelShareRankGson) {
        if (bean.list.size > 0) {
            layShareRank.visibility = View.VISIBLE
            ivCrown.visibility = View.VISIBLE
            tvShareRankDesc.text = "已有${bean.count}次分享"

            GlideUtil.displayCircleImageBorder(ivShareUser1, bean.list[0].user.icon, 2, Color.parseColor("#ffffff"))
            // Each further avatar is loaded only if the list has that many entries; entries after
            // the sixth are ignored. Example: 3 entries fill ivShareUser1 to 3 and leave 4 to 6
            // unchanged.
            if (bean.list.size > 1) {
                GlideUtil.displayCircleImageBorder(ivShareUser2, bean.list[1].user.icon, 2, Color.parseColor("#ffffff"))
            }
            if (bean.list.size > 2) {
                GlideUtil.displayCircleImageBorder(ivShareUser3, bean.list[2].user.icon, 2, Color.parseColor("#ffffff"))
            }
            if (bean.list.size > 3) {
                GlideUtil.displayCircleImageBorder(ivShareUser4, bean.list[3].user.icon, 2, Color.parseColor("#ffffff"))
            }
            if (bean.list.size > 4) {
                GlideUtil.displayCircleImageBorder(ivShareUser5, bean.list[4].user.icon, 2, Color.parseColor("#ffffff"))
            }
            if (bean.list.size > 5) {
                GlideUtil.displayCircleImageBorder(ivShareUser6, bean.list[5].user.icon, 2, Color.parseColor("#ffffff"))
            }
        } else {
            layShareRank.visibility = View.GONE
            ivCrown.visibility = View.GONE
        }
        layShareRank.visibility = View.GONE

        setYouthModel()
    }

    /**
     * Binds the book lists to a non-scrolling vertical list when there are any, using a new
     * adapter on each call.
     */
    override fun fillNovelBookList(list: MutableList<NovelBookListBean>) {
        if (list.size > 0) {
            layBookList.visibility = View.VISIBLE

            val adapter = NovelBookListAdapter(this)
            adapter.setData(list)
            val manager = object : LinearLayoutManager(this, VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvBookList.layoutManager = manager
            rvBookList.adapter = adapter
        } else {
            layBookList.visibility = View.GONE
        }

        setYouthModel()
        layBookList.visibility = View.GONE
    }

    /**
     * Margins are applied even when tags is null. A null list leaves the existing tag views in
     * place, while a non-null list clears and rebuilds them. Tapping a tag opens the weex tag page
     * with that tag's name and the value 18.
     */
    private fun setTags(tags: List<TagBean>?) {
        layNovelTag.setViewMarginHorizontal(ScreenUtil.dip2px(this, 8f))
        layNovelTag.setViewMarginVertical(ScreenUtil.dip2px(this, 9f))
        if (tags != null) {
            layNovelTag.removeAllViews()
            val len = tags.size
            for (i in 0 until len) {
                val textView = TextView(this)
                textView.isClickable = true
                textView.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                textView.textSize = 11f
                textView.text = tags[i].name
                textView.gravity = Gravity.CENTER
                textView.setTextColor(ContextCompat.getColor(this, R.color.text_color_8993A3))
                textView.setBackgroundResource(R.drawable.bg_tag_gray)
                textView.setPadding(
                        ScreenUtil2.dip2px(7f),
                        ScreenUtil2.dip2px(1f),
                        ScreenUtil2.dip2px(7f),
                        ScreenUtil2.dip2px(1f)
                )
                textView.setOnClickListener {
                    TagsUtil.openWeexTagActivity(this, tags[i].name, 18, "")
                }
                layNovelTag.addView(textView)
            }
        }
    }

    /**
     * Example: finished 1 and article_num 120 give "完结于120章". Any other finished value gives
     * "连载至120章 最近更新：" followed by update_time formatted by DiaobaoUtil.seconds2TimeString.
     */
    private fun getCatalogDesc(bean: NovelDetailBean): String {
        return if (bean.finished == 1) {
            "完结于" + bean.article_num + "章"
        } else {
            "连载至" + bean.article_num + "章 最近更新：" +
                    DiaobaoUtil.seconds2TimeString(bean.update_time)
        }
    }

    /**
     * Youth mode is on when the stored "youth_model_pwd" value is non-empty. This method only
     * hides views and never shows them again. Every fill method calls it last because each of them
     * may have just made one of these sections visible.
     */
    private fun setYouthModel() {
        val youthModelPwd = DiaoBaoSharedPreferences.getSharedPreferencesValueToString(
                "youth_model_pwd", this, "")
        if (youthModelPwd != null && youthModelPwd.isNotEmpty()) {
            isYouthModel = true
            layActivityImage.visibility = View.GONE
            layRedEnvelopeMarginTop.visibility = View.GONE
            layRedEnvelope.visibility = View.GONE
            layArticleCommentMarginTop.visibility = View.GONE
            layArticleComment.visibility = View.GONE
            layCommentMarginTop.visibility = View.GONE
            layComment.visibility = View.GONE
            rvHotComment.visibility = View.GONE
            tvToAllComment.visibility = View.GONE
            layAuthorMarginTop.visibility = View.GONE
            tvAuthorTitle.visibility = View.GONE
            layAuthor.visibility = View.GONE
            layShareEnterMarginTop.visibility = View.GONE
            layShareEnter.visibility = View.GONE
            lineShareRank.visibility = View.GONE
            layShareRank.visibility = View.GONE
            layRecommendByAuthor.visibility = View.GONE
            layRecommendByNovel.visibility = View.GONE
            layBookList.visibility = View.GONE
            layTag.visibility = View.GONE
            layShare.visibility = View.GONE
            layShare2.visibility = View.GONE
            layBuyBook.visibility = View.GONE
        }
    }

    override fun fillNovelDetail(bean: NovelDetailBean) {
        // Counts visits per novel under "novel_read_times_<id>". A stored -1, written by finish
        // after the collect prompt, is never incremented, which stops the prompt from returning.
        // Example: stored 2 becomes 3, and finish then sees 3 > 2.
        var novelReadTimes = DiaoBaoSharedPreferences.getSharedPreferencesValueToInt("novel_read_times_" + bean.id, this, 0)
        if (novelReadTimes >= 0) {
            novelReadTimes += 1
            DiaoBaoSharedPreferences.setSharedPreferencesValueToInt(
                    "novel_read_times_" + bean.id, novelReadTimes, this)
        }

        GlideUtil.displayRoundImage(ivNovelCover, bean.thumbnail, 3)
        tvNovelTitle.text = bean.title
        tvTopTitle.text = bean.title
        tvAuthorName.text = bean.user.name.toString()
        // Example state line: "连载中 | 12000字 | 345次浏览". A pre-collect book shows "预收藏" whatever its
        // finished value is.
        val stateText = if (bean.pre_collect > 0) {
            "预收藏"
        } else {
            if (bean.finished == 1) "已完结" else "连载中"
        }
        tvNovelState.text = stateText +
                " | " + bean.length + "字" +
                " | " + bean.read_times + "次浏览"
        setTags(bean.tags)
        tvDescContent.text = bean.des

        // Tapping the description block toggles between collapsed and expanded text.
        layDesc.setOnClickListener { v -> descContentAnimator() }

        if (bean.copyright != null) {
            tvCopyright.text = bean.copyright
        }

        // A book in pre-collect has no chapters yet, so the gift area is hidden and the catalog
        // line shows a drafting message.
        if (bean.pre_collect > 0) {
            tvCatalogDesc.text = "作者大大正在存稿中"
            layGift.visibility = View.GONE
        } else {
            tvCatalogDesc.text = getCatalogDesc(bean)
        }

        // The count label is blank when there are no red envelopes. The bag icon separately
        // reflects whether any red envelope is still unexpired.
        val redEnvelopeCount = bean.red_envelope_count
        if (redEnvelopeCount > 0) {
            tvRedEnvelopeDesc.text = bean.red_envelope_count.toString() + "个"
        } else {
            tvRedEnvelopeDesc.text = ""
        }

        if (bean.red_envelope_unexpired > 0) {
            ivRedBag.visibility = View.VISIBLE
        } else {
            ivRedBag.visibility = View.GONE
        }

        //文章评分
        tvArticleCommentDesc.text = if (bean.star.isNullOrEmpty()) {
            ""
        } else {
            bean.star + "分/" + bean.star_times + "人参与"
        }

        tvCommentDesc.text = if (bean.comment_times != null) {
            bean.comment_times.toString() + "条"
        } else {
            ""
        }

        tvTicketCount.text = bean.month_ticket_sum.toString()
        tvFlowerCount.text = (bean.flowerCount).format()
        tvRewardCount.text = (bean.reward_sum).format()

        // The adapter receives the author's id alongside the comments. Praise taps require login,
        // and their result returns through praiseComment with the same position.
        if (bean.hot_comments != null && bean.hot_comments.size > 0) {
            hotCommentAdapter = NovelHotCommentAdapter(
                    this, bean.user.userId, object : NovelHotCommentAdapter.OnClickPraiseListener {
                override fun onClick(id: Int, position: Int, cancel: Boolean) {
                    if (!AccountService.getInstance().checkAndLogin(this@NovelDetailsActivity)) {
                        return
                    }

                    mPresenter.praiseComment(id, position, cancel)
                }
            })
            hotCommentAdapter!!.setData(bean.hot_comments)

            val manager = object : LinearLayoutManager(this@NovelDetailsActivity, VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvHotComment.layoutManager = manager
            rvHotComment.adapter = hotCommentAdapter

            tvToAllComment.visibility = View.VISIBLE
        } else {
            tvToAllComment.visibility = View.GONE
        }
        GlideUtil.displayCircleImage(ivAuthorHead, bean.user.icon)
        GlideUtil.displayCircleImage(ivAuthorMedal, bean.user.medal)
        layUserGrade.setData(bean.user, false)
        tvAuthorSign.text = bean.user.signature

        // following is a numeric string; the author counts as followed when it parses above 0. A
        // non-numeric value makes toInt throw.
        val isAttention = !bean.user.following.isNullOrEmpty() && bean.user.following.toInt() > 0
        setAttention(isAttention)

        if (bean.has_fav) {
            ivCollect.setImageResource(R.drawable.icon_collect_novel_st)
        } else {
            ivCollect.setImageResource(R.drawable.icon_collect_novel)
        }

        // A pre-collect book cannot be read or downloaded, so both buttons are removed.
        if (bean.pre_collect > 0) {
            layRead.visibility = View.GONE
            layDownload.visibility = View.GONE
        }

        tvCollectCount.text = bean.collect_times
        tvCollect.text = if (bean.pre_collect > 0) "预收藏" else "收藏"
        tvRead.text = if (bean.lastReadPosition > 0) "继续阅读" else "免费试读"

        setBuyBookActivity(bean)

        ivVipFreeMonth.visibility = if (bean.vipFree) View.VISIBLE else View.GONE

        // The edit icons appear only when the logged-in uid equals the book's author id.
        if (AccountService.getInstance().userUid == bean.user.userId) {
            ivEdit.visibility = View.VISIBLE
            ivEdit2.visibility = View.VISIBLE
        } else {
            ivEdit.visibility = View.GONE
            ivEdit2.visibility = View.GONE
        }

        // The activity entry is shown only when activity_link exists and has a non-empty url;
        // tapping it opens that url in BrowseActivity.
        if (bean.activity_link != null && !bean.activity_link.url.isNullOrEmpty()) {
            layActivityEnter.visibility = View.VISIBLE
            tvActivityEnterTitle.text = bean.activity_link.title
            tvActivityEnterDesc.text = bean.activity_link.desc
            layActivityEnter.setOnClickListener {
                BrowseActivity.startActivity(this, bean.activity_link.url)
            }
        } else {
            layActivityEnter.visibility = View.GONE
        }

        // Only the first banner is displayed and clickable; any others are not used.
        if (bean.activity_banner.size > 0) {
            layActivityImage.visibility = View.VISIBLE
            GlideUtil.displayImage(ivActivityImage, bean.activity_banner[0].banner_img)
            ivActivityImage.setOnClickListener {
                ChoiceUtils.clickBanner(this, bean.activity_banner[0], "")
            }
        } else {
            layActivityImage.visibility = View.GONE
        }

        // Runs after layout so layHead.height is known. The blurred cover background and its mask
        // are then sized to exactly the header height.
        layHead.post {
            val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    layHead.height
            )
            ivNovelCoverBg.layoutParams = layoutParams
            layNovelCoverBgMask.layoutParams = layoutParams

            TFImageViewUtil.showVagueImage(ivNovelCoverBg, bean.thumbnail, 160)
        }

        setCopyrightInfo(bean.ip_tags)
        setYouthModel()
    }

    /**
     * Places IP tags three per row across four row containers. Indices 0–2 go to row 1, 3–5 to row
     * 2, 6–8 to row 3 and 9–11 to row 4; index 12 and later are not added. Example: 7 tags fill
     * the rows 3, 3, 1.
     */
    private fun setCopyrightInfo(tagsStr: List<String>?) {
        if (tagsStr != null && tagsStr.size > 0) {
            layCopyright.visibility = View.VISIBLE
            val len = tagsStr.size

            for (i in 0 until len) {
                val tagName = tagsStr[i]
                val v = LayoutInflater.from(this).inflate(R.layout.view_ip_tag, null)
                val ipTag = v.findViewById<TextView>(com.doufuyuedu.international.R.id.tvTitle)
                ipTag.text = tagName
                if (i < 3) {
                    layIpChild1.addView(v)
                } else if (i < 6) {
                    layIpChild2.addView(v)
                } else if (i < 9) {
                    layIpChild3.addView(v)
                } else if (i < 12) {
                    layIpChild4.addView(v)
                }
            }
        } else {
            layCopyright.visibility = View.GONE
        }
    }

    /**
     * Toggles the description between 5 lines and 100 lines, rotating the arrow 0→180° to expand
     * and back to collapse over 500ms. Below Jelly Bean nothing happens.
     */
    private fun descContentAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (tvDescContent.maxLines == 5) {
                tvDescContent.maxLines = 100
                val animator = ObjectAnimator.ofFloat(ivDescArrow, "rotation", 0f, 180f)
                animator.duration = 500
                animator.start()
            } else {
                tvDescContent.maxLines = 5
                val animator = ObjectAnimator.ofFloat(ivDescArrow, "rotation", 180f, 0f)
                animator.duration = 500
                animator.start()
            }
        }
    }

    /**
     * The purchase banner appears only when end_price > 0. Assigning paintFlags replaces any
     * existing flags with strike-through for the original total. A positive activity price
     * overrides the shown price and starts the countdown.
     */
    private fun setBuyBookActivity(bean: NovelDetailBean) {
        if (bean.end_price > 0.0f) {
            layBuyBook.visibility = View.VISIBLE
            tvBuyBookTitle.text = bean.fullBuyTxt
            tvBuyBookTotalPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            tvBuyBookTotalPrice.text = bean.total_price.toString()
            tvBuyBookActivityPrice.text = bean.end_price.toString()
            if (bean.full_activity.activity_price > 0.0f) {
                tvBuyBookActivityPrice.text = bean.full_activity.activity_price.toString()
                tvActivityEndTime.text = bean.full_activity.end_time
                layActivityEndTime.visibility = View.VISIBLE

                // end_time is parsed and multiplied by 1000, so it is treated as seconds. Example:
                // an end 3600s from now gives millisLeft of about 3,600,000, which ticks down once
                // per second.
                val millisLeft = TimeDateFunction.getTimeToLong(bean.full_activity.end_time) * 1000 -
                        System.currentTimeMillis()
                timer = object : CustomCountDownTimer(millisLeft, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        tvActivityEndTime.text = DateUtils.getDataString(millisUntilFinished)
                    }

                    override fun onFinish() {
                    }
                }
                timer?.start()
            } else {
                layActivityEndTime.visibility = View.GONE
            }
        } else {
            layBuyBook.visibility = View.GONE
        }
    }

    /**
     * Switches between the followed style ("已关注", muted text, light background) and the follow
     * button style ("+关注", white text, red background).
     */
    private fun setAttention(isAttention: Boolean) {
        if (isAttention) {
            tvAttention.text = "已关注"
            tvAttention.setTextColor(ContextCompat.getColor(this@NovelDetailsActivity, R.color.text_color_57))
            tvAttention.setBackgroundResource(R.drawable.cycle_red_light)
        } else {
            tvAttention.text = "+关注"
            tvAttention.setTextColor(ContextCompat.getColor(this@NovelDetailsActivity, R.color.white))
            tvAttention.setBackgroundResource(R.drawable.cycle_red)
        }
    }

    /**
     * The final state is !cancel on success and cancel on failure. A successful request flips the
     * follow state, and a failed one restores the state shown before the tap.
     */
    override fun attentionUser(cancel: Boolean, success: Boolean) {
        if (cancel) {
            if (success) {
                setAttention(false)
            } else {
                setAttention(true)
            }
        } else {
            if (success) {
                setAttention(true)
            } else {
                setAttention(false)
            }
        }
    }

    /**
     * Resetting the label to "收藏" clears the in-flight marker set by the click handler.
     * collectTimes replaces the displayed count.
     */
    override fun collectNovel(isCollect: Boolean, collectTimes: Int) {
        if (isCollect) {
            ivCollect.setImageResource(R.drawable.icon_collect_novel_st)
        } else {
            ivCollect.setImageResource(R.drawable.icon_collect_novel)
        }
        tvCollect.text = "收藏"
        tvCollectCount.text = collectTimes.toString()
    }

    /**
     * Only successful praises change anything, and they update the adapter's own list in place.
     * Cancel decrements like_times and clears has_liked; otherwise has_liked is set and like_times
     * goes up by one.
     */
    override fun praiseComment(position: Int, cancel: Boolean, success: Boolean) {
        if (success) {
            if (hotCommentAdapter == null) {
                return
            }

            // A position that is no longer inside the adapter's list is ignored rather than
            // indexed.
            if (hotCommentAdapter?.dataList?.size!! <= position) {
                return
            }

            if (cancel) {
                hotCommentAdapter!!.dataList[position].like_times -= 1
                hotCommentAdapter!!.dataList[position].has_liked = 0
            } else {
                hotCommentAdapter!!.dataList[position].has_liked = 1
                hotCommentAdapter!!.dataList[position].like_times += 1
            }
            hotCommentAdapter!!.notifyDataSetChanged()
        }
    }

    override fun buyFullBook() {
        layBuyBook.visibility = View.GONE
    }

    /**
     * The first exit after more than two visits, while the novel is not collected, shows the
     * collect prompt instead of closing and stores -1 for this novel. Both dialog buttons call
     * finish again, which then sees -1 and really closes. Example: third visit gives counter 3, so
     * the prompt appears; every later exit closes directly.
     */
    override fun finish() {
        val novelReadTimes = DiaoBaoSharedPreferences.getSharedPreferencesValueToInt(
            "novel_read_times_" + mPresenter.novelId, this, 0)
        if (!mPresenter.hasCollect && novelReadTimes > 2) {
            toastCollectDialog()
            DiaoBaoSharedPreferences.setSharedPreferencesValueToInt(
                "novel_read_times_" + mPresenter.novelId, -1, this
            )
        } else {
            super.finish()
        }
    }

    /**
     * "以后再说" closes the page. "收藏作品" sends the collect request and then closes 300ms later on the
     * main thread through RxJavaHelper, so the request is dispatched before the activity goes
     * away.
     */
    private fun toastCollectDialog() {
        val dialog = DoubleBtnTiptDialog(
            this, R.style.updateDialog,
            "喜欢就收藏吧", "收藏后，作品更新将第一时间收到提醒",
            "以后再说", "收藏作品",
            {
                finish()
            }, {
                mPresenter.collectNovel()
                Observable.timer(300, TimeUnit.MILLISECONDS)
                    .compose(RxJavaHelper.observeOnMainThread(thisActivity))
                    .subscribe {
                        finish()
                    }
            }
        )
        dialog.show()
    }

    override fun showErrorView(error: String) {
    }

    /**
     * Stops the countdown so onTick no longer writes to views, and removes this activity from the
     * EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.stop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The String overloads return without starting anything for a null or empty id, and throw on a
     * non-numeric one. All four put the id under the "id" extra read by the presenter. The flag
     * overload replaces the intent's flags with the given value.
     */
    companion object {
        fun startActivity(context: Context, novelId: String) {
            if (novelId.isNullOrEmpty()) {
                return
            }

            startActivity(context, novelId.toInt())
        }

        fun startActivity(context: Context, novelId: String, flag: Int) {
            if (novelId.isNullOrEmpty()) {
                return
            }

            startActivity(context, novelId.toInt(), flag)
        }

        fun startActivity(context: Context, novelId: Int) {
            val intent = Intent(context, NovelDetailsActivity::class.java)
            intent.putExtra("id", novelId)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, novelId: Int, flag: Int) {
            val intent = Intent(context, NovelDetailsActivity::class.java)
            intent.putExtra("id", novelId)
            intent.flags = flag
            context.startActivity(intent)
        }
    }
}

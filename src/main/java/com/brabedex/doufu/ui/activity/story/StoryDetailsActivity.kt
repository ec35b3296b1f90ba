/*
 * Shows one story's details and its comments, and handles following the author, commenting, liking
 * comments and sharing. The presenter is created and loads the story in initPresenter. It calls
 * back into fillNovelDetail, getCommentList, sendComment, attentionUser and praiseComment, which
 * update the views and the local comment adapter. Pull-to-refresh reloads the whole story, and
 * load-more asks for the next comment page. The presenter's novelBean and shareBean are read by
 * the click handlers, the share code and the history record, so these expect the story to have
 * loaded. Leaving the screen writes a read-history entry.
 */
package com.brabedex.doufu.ui.activity.story

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brabedex.doufu.R
import com.brabedex.doufu.bean.TagBean
import com.brabedex.doufu.ktexpand.format
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.presenter.novel.IStoryDetailsView
import com.brabedex.doufu.presenter.novel.StoryDetailsPresenter
import com.brabedex.doufu.services.HomeMainServices
import com.brabedex.doufu.services.history.ReadHistoryUtil
import com.brabedex.doufu.services.history.ReadRecord
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.ui.activity.StoryPosterActivity
import com.brabedex.doufu.ui.activity.UserDetailActivity
import com.brabedex.doufu.ui.activity.base.BaseMvpActivity
import com.brabedex.doufu.ui.adapter.NovelHotCommentAdapter
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.ScreenUtil2
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.SoftKeyboardUtil
import com.brabedex.doufu.util.TMAnalysis
import com.brabedex.doufu.util.TagsUtil
import com.brabedex.doufu.util.TextUtil
import com.brabedex.doufu.util.TimeDateFunction
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences

import kotlinx.android.synthetic.main.activity_story_detail.*

import java.text.SimpleDateFormat
import java.util.Date

class StoryDetailsActivity : BaseMvpActivity<StoryDetailsPresenter>(), IStoryDetailsView {
    /**
     * Stays null until fillNovelDetail builds it, and is rebuilt on every detail load. Until then,
     * comment callbacks only toggle the empty placeholder.
     */
    private var commentAdapter: NovelHotCommentAdapter? = null
    /**
     * Set to true only by setYouthModel, when a youth-mode password is stored.
     */
    private var isYouthModel: Boolean = false
    /**
     * Built on the first shareMore call and reused afterwards, so its listener is attached only
     * once.
     */
    private var shareDialog: BottomSheetDialog? = null
    /**
     * Local time pattern used for the history entry's time field.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    companion object {
        // Empty ids are ignored. Any other id is parsed with toInt, so it must be a decimal
        // integer string.
        fun startActivity(context: Context, novelId: String) {
            if (novelId.isNotEmpty()) {
                startActivity(context, novelId.toInt())
            }
        }

        // Same as the plain String overload, but the given flags are set on the intent, for
        // example to start a new task from outside an activity.
        fun startActivity(context: Context, novelId: String, flag: Int) {
            if (novelId.isNotEmpty()) {
                startActivity(context, novelId.toInt(), flag)
            }
        }

        fun startActivity(context: Context, novelId: Int) {
            val intent = Intent(context, StoryDetailsActivity::class.java)
            intent.putExtra("id", novelId)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, novelId: Int, flag: Int) {
            val intent = Intent(context, StoryDetailsActivity::class.java)
            intent.putExtra("id", novelId)
            intent.flags = flag
            context.startActivity(intent)
        }
    }

    /**
     * setScheme runs after the presenter exists and before the first load, so an id taken from a
     * deep link replaces the presenter's id before getStoryDetails uses it.
     */
    override fun initPresenter(intent: Intent) {
        setMPresenter(StoryDetailsPresenter(this, this, intent))
        setScheme()
        getMPresenter().getStoryDetails()
    }

    /**
     * Only a non-empty "id" query parameter on the intent's data URI is used. It is parsed with
     * toInt, so a non-numeric value throws.
     */
    private fun setScheme() {
        val uri = intent.data
        if (uri != null) {
            val id = uri.getQueryParameter("id")
            if (!TextUtils.isEmpty(id)) {
                getMPresenter().id = id?.toInt() ?: 0
            }
        }
    }

    override fun initView() {

        setShareTipAnimation()

        // A pull refresh reloads the full detail, and that load calls fillNovelDetail again and
        // rebuilds the adapter.
        mRefreshLayout.setOnRefreshListener {
            getMPresenter().getStoryDetails()
        }
        mRefreshLayout.setOnLoadmoreListener {
            getMPresenter().getCommentList(false)
        }


        // Following requires login; checkAndLogin starts the login flow and the tap is dropped.
        tvAttention.setOnClickListener {
            if (!AccountService.getInstance().checkAndLogin(thisActivity)) {
                return@setOnClickListener
            }
            // The pending labels double as an in-flight marker: while one is shown, further taps
            // are ignored until attentionUser calls setAttention and replaces the text.
            if (tvAttention.text.toString() != "取关..." && tvAttention.text.toString() != "关注...") {
                // The pending label shows the action being taken: unfollowing if the presenter
                // says the author is already followed, otherwise following.
                if (getMPresenter().hasAttention) {
                    tvAttention.text = "取关..."
                } else {
                    tvAttention.text = "关注..."
                }
                getMPresenter().attentionUser()
            }
        }
        ivAuthorHead.setOnClickListener {
            // The user id string is parsed with toInt, so only a non-empty id opens the profile.
            if (!getMPresenter().novelBean.user.userId.isNullOrEmpty()) {
                UserDetailActivity.startActivity(
                    this,
                    getMPresenter().novelBean.user.userId.toInt()
                )
            }
        }
        layInput.setOnClickListener {
            showEditContent()
        }
        layBg.setOnClickListener {
            hideEditContent()
        }
        // Unlike the follow button, this only redirects to login and does not send anything
        // afterwards.
        tvSend.setOnClickListener {
            if (!AccountService.getInstance().isLogin()) {
                AccountService.getInstance().goToLogin(this)
            } else {
                if (etContent.text.isEmpty()) {
                    Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show()
                } else {
                    getMPresenter().sendComment(etContent.text.toString())
                }
            }
        }
        layShare.setOnClickListener {
            shareMore()
        }

        layShareMore.setOnClickListener {
            shareMore()
        }
        // Each button logs its own analytics type code, sets the presenter's share bean to the
        // matching channel constant and hands it to ShareUtils.
        layShareWeixin.setOnClickListener {
            shareEvent(2)
            var bean = getMPresenter().shareBean
            bean.social_type = ShareUtils.TYPE_WEIXIN
            ShareUtils.thirdPartyShare(this, bean)
        }
        layShareWeibo.setOnClickListener {
            shareEvent(1)
            var bean = getMPresenter().shareBean
            // Only this channel gets the generated hashtag text from getWeiboShareText.
            bean.shartText = getWeiboShareText()
            bean.social_type = ShareUtils.TYPE_WEIBO
            ShareUtils.thirdPartyShare(this, bean)
        }
        layShareQQ.setOnClickListener {
            shareEvent(3)
            var bean = getMPresenter().shareBean
            bean.social_type = ShareUtils.TYPE_QQ
            ShareUtils.thirdPartyShare(this, bean)
        }
        layComment.setOnClickListener {
            scrollToComment()
        }

    }

    private fun shareEvent(type: Int) {
        var map = HashMap<String, String>()
        map["type"] = type.toString()
        TMAnalysis.event(this, "NOVEL_DETAIL_SHARE_ACTION", map)
    }

    /**
     * The text is trimmed first, and input that is empty after trimming returns "". Every
     * full-width space, non-breaking space, ASCII space and tab is removed anywhere in the text.
     * CRLF becomes LF, and runs of line feeds are then collapsed in three passes. Example: six
     * line feeds become one line feed plus two by the four-run pass, which leaves three. The
     * three-run pass then turns those into one.
     */
    fun formatContent(input: String): String {
        var content = input.trim()
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        content = content.replace("\u3000".toRegex(), "")
        content = content.replace("\u00a0".toRegex(), "")
        content = content.replace(" ".toRegex(), "")
        content = content.replace("\t".toRegex(), "")
        content = content.replace("\r\n".toRegex(), "\n")
        content = content.replace("\n\n\n\n".toRegex(), "\n")
        content = content.replace("\n\n\n".toRegex(), "\n")
        content = content.replace("\n\n".toRegex(), "\n")

        return content
    }

    override fun getLayout(): Int {
        return R.layout.activity_story_detail
    }

    /**
     * The pivot is 38dp from the left edge at the top, so the tip grows out of that point.
     */
    private fun setShareTipAnimation() {
        var ivShareTip = findViewById<ImageView>(R.id.ivShareTip)
        setTipViewAnimation(ivShareTip, ScreenUtil.dip2px(this, 38f).toFloat(), 0f)
    }

    /**
     * 设置Tip动画
     */
    private fun setTipViewAnimation(view: View, pivotX: Float, pivotY: Float) {
        // The tip fades in together with scaleX and scaleY, all starting from 0.
        val alpha = ObjectAnimator.ofFloat(
            view,
            "alpha",
            *floatArrayOf(0f, 1f)
        )
        alpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            // Once the fade-in ends, a separate 500ms fade-out starts after a 3000ms delay. The
            // view keeps its full scale but becomes invisible.
            override fun onAnimationEnd(animation: Animator?) {
                val animator = ObjectAnimator.ofFloat(
                    view,
                    "alpha",
                    *floatArrayOf(1f, 0f)
                )
                animator.setDuration(500).startDelay = 3000
                animator.start()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })

        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f)
        val scaleY = ObjectAnimator
            .ofFloat(view, "scaleY", *floatArrayOf(0.0f, 1.0f))
        view.pivotX = pivotX
        view.pivotY = pivotY
        val set = AnimatorSet()
        // Timeline: a 1000ms delay, then 500ms of growth, so the tip is fully shown at 1.5s. It
        // starts fading at 4.5s and is transparent at 5s.
        set.setDuration(500).startDelay = 1000
        set.play(alpha).with(scaleX).with(scaleY)
        set.start()
    }

    /**
     * Any exception from recording history is printed and swallowed, so super.onPause always runs.
     */
    override fun onPause() {
        //记录浏览记录
        try {
            uploadRecord()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    /**
     * Each pause adds or updates one history entry. It holds the presenter's current id, the
     * loaded title and the current time formatted with dateFormat. position and all_num are fixed
     * at 1.
     */
    fun uploadRecord() {
        var readRecord = ReadRecord()
        readRecord.type = 18
        readRecord.novel_id = getMPresenter().id.toString()
        readRecord.position = 1
        readRecord.all_num = 1
        readRecord.time = dateFormat.format(Date())
        readRecord.name = getMPresenter().novelBean.title
        ReadHistoryUtil.addOrUpdateData(readRecord)

    }

    private fun shareMore() {
        if (shareDialog == null) {
            // The help action opens a fixed web page in BrowseActivity.
            shareDialog = ShareUtils.getBottomDialog(this, false, object : ShareUtils.OnClickListener {
                override fun onClickHelp() {
                    BrowseActivity.startActivity(
                        thisActivity,
                        "https://api.reader.example/journal/detail?id=745"
                    )
                }

                // Every choice is logged under the more-share event before it is handled.
                override fun onClickItem(social_type: Int) {
                    var map = HashMap<String, String>()
                    map["type"] = social_type.toString()
                    TMAnalysis.event(this@StoryDetailsActivity, "NOVEL_DETAIL_MORE_SHARE_ACTION", map)
                    // Code 1 gets the same generated text as the dedicated button, 6 copies the
                    // share URL, 7 opens the poster screen for the loaded story, and any other
                    // code is passed to ShareUtils as the channel.
                    when (social_type) {
                        1 -> {
                            var bean = getMPresenter().shareBean
                            bean.shartText = getWeiboShareText()
                            bean.social_type = social_type
                            ShareUtils.thirdPartyShare(this@StoryDetailsActivity, bean)
                        }
                        6 -> {
                            ShareUtils.copyLike(
                                this@StoryDetailsActivity,
                                getMPresenter().shareBean.shareUrl
                            )
                        }
                        7 -> {
                            StoryPosterActivity.startActivity(
                                thisActivity,
                                getMPresenter().novelBean
                            )
                        }
                        else -> {
                            var bean = getMPresenter().shareBean
                            bean.social_type = social_type
                            ShareUtils.thirdPartyShare(this@StoryDetailsActivity, bean)
                        }
                    }
                }
            })
        }
        shareDialog?.show()
    }

    /**
     * The text is built from the title, the author name and the share URL. Each tag is then
     * appended with no separator, so tags A and B end the text with "#A##B#".
     */
    fun getWeiboShareText(): String {
        var content =
            "我在#豆腐阅读# 发现了一篇超好看的小短篇，【" + getMPresenter().novelBean.title + "】作者：【" + getMPresenter().novelBean.user.name + "】快来看>" + getMPresenter().novelBean.shareUrl + " #短文# #推文#"
        getMPresenter().novelBean.tags.forEach {
            content += "#" + it.name + "#"
        }
        return content
    }

    /**
     * The spacing is applied on every call. A null list leaves the existing tag views alone, while
     * a non-null list clears them and adds one styled TextView per tag.
     */
    private fun setTags(tagList: List<TagBean>?) {
        layStoryTag.setViewMarginHorizontal(ScreenUtil.dip2px(this, 8f))
        layStoryTag.setViewMarginVertical(ScreenUtil.dip2px(this, 9f))
        tagList?.let { tags ->
            layStoryTag.removeAllViews()
            for (i in 0 until tags.size) {
                val textView = TextView(this)
                // Tapping a tag opens the tag page for that tag's name, captured by index i.
                textView.setOnClickListener {
                    TagsUtil.openWeexTagActivity(
                        thisActivity,
                        tags[i].name,
                        18,
                        1
                    )
                }
                textView.isClickable = true
                textView.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                textView.textSize = 11F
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
                layStoryTag.addView(textView)
            }
        }
    }

    /**
     * The offset is the sum of the measured heights of the views above the comments, plus 64dp. It
     * is only right after layout, because unmeasured views report 0.
     */
    fun scrollToComment() {
        var height: Int =
            ScreenUtil.dip2px(this, 64f) + tvTitle.height + ivAuthorHead.height + tvInfo.height + tvContent.height + layTag.height + layShareEnter.height
        svContent.smoothScrollTo(0, height)
    }

    /**
     * On success, the input is cleared and the editor hidden, the comment list is reloaded from
     * its first page, a toast is shown and the view scrolls to the comments. Failure changes
     * nothing here.
     */
    override fun sendComment(success: Boolean) {
        if (success) {
            etContent.setText("")
            hideEditContent()
            getMPresenter().getCommentList(true)
            Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show()
            scrollToComment()
        }
    }

    /**
     * isRefresh decides both which indicator is stopped and whether the list replaces or appends
     * to the adapter's data.
     */
    override fun getCommentList(isRefresh: Boolean, list: MutableList<NovelCommentBean>) {
        if (isRefresh) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
        if (isRefresh) {
            commentAdapter?.setData(list)
        } else {
            commentAdapter?.addData(list)
        }
        // An empty or missing list shows the placeholder text instead of the RecyclerView.
        if (commentAdapter?.dataList == null || commentAdapter?.dataList!!.size == 0) {
            tvCommentNull.visibility = View.VISIBLE
            rvComment.visibility = View.GONE
        } else {
            tvCommentNull.visibility = View.GONE
            rvComment.visibility = View.VISIBLE
        }
    }

    private fun setYouthModel() {
        // Any non-empty stored password means youth mode is on, and then layTag is hidden.
        val youthModel_pwd: String? =
            DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", this, "")
        if (youthModel_pwd != null && youthModel_pwd.isNotEmpty()) {
            isYouthModel = true
            layTag.visibility = View.GONE
        }
    }

    override fun fillNovelDetail(bean: NovelDetailBean) {
        // Like taps pass through a login check before the presenter is asked, and the presenter's
        // result comes back in praiseComment.
        commentAdapter = NovelHotCommentAdapter(
            this@StoryDetailsActivity,
            bean.user.userId,
            object : NovelHotCommentAdapter.OnClickPraiseListener {
                override fun onClick(id: Int, position: Int, cancel: Boolean) {
                    if (!AccountService.getInstance().checkAndLogin(thisActivity)) {
                        return
                    }
                    getMPresenter().praiseComment(id, position, cancel)
                }
            })
        // Vertical scrolling is turned off so the comments scroll with svContent, which
        // scrollToComment relies on.
        rvComment.layoutManager = object : LinearLayoutManager(this@StoryDetailsActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layMore.setOnClickListener {
            toastMoreDialog()
        }
        rvComment.adapter = commentAdapter
        // A count of zero or less shows the plain label; otherwise the raw count string is shown.
        tvCommentCount.text = if (bean.comment_times.toInt() <= 0) {
            "评论"
        } else {
            bean.comment_times
        }

        tvTitle.text = bean.title
        tvUserName.text = bean.user.name.toString()
        tvInfo.text = bean.length.toString() + "字 " + bean.read_times.toInt().format() + "阅读"
        // update_time is multiplied by 1000, turning seconds into the milliseconds that toDateTime
        // receives.
        tvTime.text = TimeDateFunction.toDateTime(bean.update_time * 1000).toString()
        TextUtil.setParagraphSpacing(this, tvContent, formatContent(bean.description), 14, 0)
        setTags(bean.tags)
        GlideUtil.displayCircleImage(ivAuthorHead, bean.user.icon)
        // The author counts as followed only when the following string is non-empty and parses to
        // a number above 0.
        setAttention(bean.user.following?.isNotEmpty() == true && bean.user.following.toInt() > 0)
        // Runs last, so youth mode hides layTag after the tags have been filled in.
        setYouthModel()
    }

    /**
     * Sets the settled follow label, colour and background, replacing any pending label set by the
     * click handler.
     */
    private fun setAttention(hasAttention: Boolean) {
        if (hasAttention) {
            tvAttention.text = "已关注"
            tvAttention.setTextColor(ContextCompat.getColor(this, R.color.text_color_57))
            tvAttention.setBackgroundResource(R.drawable.cycle_red_light)
        } else {
            tvAttention.text = "+关注"
            tvAttention.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvAttention.setBackgroundResource(R.drawable.cycle_red)
        }
    }

    /**
     * The final state equals cancel != success. A failed unfollow stays followed, and a failed
     * follow stays unfollowed.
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
     * Only the local item changes, and only when the position is inside the adapter's list.
     * Example: cancelling a like on an item with like_times 5 gives 4 and has_liked 0. Liking
     * gives 6 and has_liked 1.
     */
    override fun praiseComment(position: Int, cancel: Boolean, success: Boolean) {
        if (success && commentAdapter != null && commentAdapter?.dataList?.size!! > position) {
            if (cancel) {
                commentAdapter!!.dataList.get(position).let {
                    it.like_times = it.like_times - 1
                }
                commentAdapter!!.dataList.get(position).let {
                    it.has_liked = 0
                }
            } else {
                commentAdapter!!.dataList.get(position).let {
                    it.has_liked = 1
                }
                commentAdapter!!.dataList.get(position).let {
                    it.like_times = it.like_times + 1
                }
            }
            commentAdapter!!.notifyDataSetChanged()
        }
    }

    fun toastMoreDialog() {
        // A new dialog is made on every call, unlike the cached share dialog.
        var moreDialog = BottomSheetDialog(this)
        moreDialog.setContentView(R.layout.dialog_bottom_story_detail_more)
        var tvCancel = moreDialog.findViewById<View>(com.doufuyuedu.international.R.id.tvCancel)
        var tvReport = moreDialog.findViewById<View>(R.id.tvReport)
        var tvShare = moreDialog.findViewById<View>(R.id.tvShare)
        // The report uses the author's id and the story's object type and id from the loaded bean.
        tvReport?.setOnClickListener {
            HomeMainServices.reportContentRequest(
                this, getMPresenter().novelBean.user.userId,
                getMPresenter().novelBean.object_type.toString(), getMPresenter().novelBean.id.toString()
            )
            moreDialog.dismiss()
        }
        // The share sheet is opened before this dialog is dismissed.
        tvShare?.setOnClickListener {
            shareMore()
            moreDialog.dismiss()
        }
        tvCancel?.setOnClickListener {
            moreDialog.dismiss()
        }

        moreDialog.show()

    }

    /**
     * Stops the pull-to-refresh indicator.
     */
    override fun showErrorView(error: String) {
        mRefreshLayout.finishRefresh()
    }

    /**
     * layBg is shown together with the editor, so tapping it closes the editor and onBackPressed
     * can use its visibility as the editor's state.
     */
    fun showEditContent() {
        layEditContent.visibility = View.VISIBLE
        layBg.visibility = View.VISIBLE
        SoftKeyboardUtil.showInput(this, etContent)
    }

    fun hideEditContent() {
        SoftKeyboardUtil.hideSoftKeyboard(thisActivity)
        layEditContent.visibility = View.GONE
        layBg.visibility = View.GONE
    }

    /**
     * Back first closes an open comment editor, and only leaves the screen when the editor is
     * closed.
     */
    override fun onBackPressed() {
        if (layBg.visibility == View.VISIBLE) {
            hideEditContent()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}

/*
 * Shows one user's profile screen. The companion starters put the uid into the Intent, and
 * initPresenter builds UserDetailPresenter from that Intent and asks it for the detail.
 * getUserDetailResult then fills the header, the badges, a non-scrolling list and the bottom
 * follow bar. initView wires the two title bars, which cross-fade as the content scrolls, plus the
 * follow, edit, message and share buttons. Follow state is read from mPresenter.hasAttention and
 * mPresenter.uid, the outcome of a follow request is drawn by attentionUser(cancel, success), and
 * a login notification redraws the bottom bar for the new account.
 */
package com.brabedex.doufu.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.app.WeMediaApplication
import com.brabedex.doufu.constant.Constant
import com.brabedex.doufu.model.user.ExpInfo
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.model.user.UserDetailBean
import com.brabedex.doufu.model.user.UserInfo
import com.brabedex.doufu.presenter.user.IUserDetailView
import com.brabedex.doufu.presenter.user.UserDetailPresenter
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.base.BaseMvpActivity
import com.brabedex.doufu.ui.activity.weex.StartWeexActivityUtils
import com.brabedex.doufu.ui.adapter.UserDetailAdapter
import com.brabedex.doufu.ui.dialog.DoubleBtnTiptDialog
import com.brabedex.doufu.ui.view.MyScrollView
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.TMAnalysis
import com.brabedex.doufu.weex.notification.QLXNotificationCenter

import java.util.HashMap

/**
 * @描述 用户展示页
 */
class UserDetailActivity : BaseMvpActivity<UserDetailPresenter>(), IUserDetailView {

    /**
     * Every starter stores the uid under INTENT_KEY_UID as an Int, and the whole Intent is later
     * handed to the presenter in initPresenter.
     */
    companion object{
        const val INTENT_KEY_UID: String = "intent_key_uid"
        fun startActivity(context: Context, uid: Int){
            val intent = Intent(context, UserDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_UID, uid)
            context.startActivity(intent)
        }

        /**
         * flag is assigned to intent.flags, not or-ed in, so it replaces every flag already on the
         * Intent.
         */
        fun startActivity(context: Context, uid: Int, flag: Int){
            val intent = Intent(context, UserDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_UID, uid)
            intent.flags = flag
            context.startActivity(intent)
        }

        /**
         * String uids go through toInt, so a non-numeric or out-of-range string throws
         * NumberFormatException before startActivity is reached.
         */
        fun startActivity(context: Context, uid: String){
            val intent = Intent(context, UserDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_UID, uid.toInt())
            context.startActivity(intent)
        }


        fun startActivity(context: Context, uid: String, flag: Int){
            val intent = Intent(context, UserDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_UID, uid.toInt())
            intent.flags = flag
            context.startActivity(intent)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_user_detail
    }

    /**
     * The presenter is assigned before getUserDetail is called, because later callbacks such as
     * getUserDetailResult and the click handlers read mPresenter.
     */
    override fun initPresenter(intent: Intent) {
        mPresenter = UserDetailPresenter(this, this, intent)
        mPresenter.getUserDetail()
    }

    override fun initView() {
        setStatusBarFullTransparent()
        // From Lollipop on, the bar reaches under the status bar made transparent above, so the
        // status bar height is added to the 44dp bar. For example, 44dp at density 3 is 132px, and
        // a 72px status bar brings the total to 204px.
        val titleBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ScreenUtil.dip2px(this, 44f) + ScreenUtil.getStatusHeight(this)
        }
        else{
            ScreenUtil.dip2px(this, 44f)
        }

        // Both title bars share one LayoutParams so they always have the same height. The second
        // bar is the one that fades in over the first.
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight)
        findViewById<RelativeLayout>(R.id.layTitleBar).layoutParams = titleParams
        findViewById<RelativeLayout>(R.id.layTitleBar2).layoutParams = titleParams

        findViewById<RelativeLayout>(R.id.layBack).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.layBack2).setOnClickListener {
            finish()
        }

        // Cross-fades the two title bars over the first 300px of scroll. At scrollY 150, delta is
        // 0.5, so each bar is half opaque. From 300px on, the second bar is fully shown and the
        // first is fully transparent.
        findViewById<MyScrollView>(R.id.svContent).setOnScrollChangeListener(MyScrollView.OnScrollChangeListener { scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY < 300) {
                val delta = scrollY * 1.0f / 300.0f
                findViewById<RelativeLayout>(R.id.layTitleBar2).alpha = delta
                findViewById<RelativeLayout>(R.id.layTitleBar).alpha = 1.0f - delta
            } else {
                findViewById<RelativeLayout>(R.id.layTitleBar2).alpha = 1.0f
                findViewById<RelativeLayout>(R.id.layTitleBar).alpha = 0.0f
            }
        })

        // checkAndLogin returning false ends the click here. An existing follow asks for
        // confirmation first. A new follow shows the in-progress text and calls attentionUser at
        // once; attentionUser(cancel, success) later replaces that text.
        findViewById<TextView>(R.id.tvAttention).setOnClickListener {
            if(!AccountService.getInstance().checkAndLogin(this)){
                return@setOnClickListener
            }
            if(mPresenter.hasAttention){
                toastAttentionTipDialog()
            }
            else{
                findViewById<TextView>(R.id.tvAttention).text = "关注..."
                mPresenter.attentionUser()
            }

        }

        // The bottom bar hides only when the viewed uid equals the logged-in uid, and a login can
        // change that while this screen is open. It is redrawn from the presenter's current uid
        // and follow state.
        QLXNotificationCenter.getInstance().addNotify("kTFUserDidLoginCompleteNotification",
                this,
                { _, _ ->
                    setBottomLayout(mPresenter.uid, mPresenter.hasAttention)
                })

        // The avatar opens profile editing only when the logged-in uid equals the displayed uid.
        // Guests and other viewers get no action.
        findViewById<ImageView>(R.id.ivUserHead).setOnClickListener {
            if(AccountService.getInstance().isLogin){
                val uid = AccountService.getInstance().getUserUid()
                if(uid.toInt() == mPresenter.uid){
                    UserInfoActivity.startActivity(this)
                }
            }
        }

        // Uses the same owner check as the avatar. setUserInfo also hides this button for everyone
        // but the owner.
        findViewById<TextView>(R.id.tvEditInfo).setOnClickListener {
            if(AccountService.getInstance().isLogin){
                val uid = AccountService.getInstance().getUserUid()
                if(uid.toInt() == mPresenter.uid){
                    UserInfoActivity.startActivity(this)
                }
            }
        }

        // Uids found in Constant.managerIdSet open a help page in BrowseActivity instead of a
        // private message. The set is looked up with the uid as a String.
        findViewById<TextView>(R.id.tvSendMsg).setOnClickListener {
            if(Constant.managerIdSet.contains(mPresenter.uid.toString())){
                val intent = Intent(this, BrowseActivity::class.java)
                intent.putExtra("URL", "https://api.host.example/index.php/help/question")
                intent.putExtra("title", "")
                startActivity(intent)
            }
            else {
                StartWeexActivityUtils.startPrivateMsgActivity(this, mPresenter.uid.toString(), mPresenter.nickname)
            }
        }

        findViewById<RelativeLayout>(R.id.layShare).setOnClickListener {
            gotoShare()
        }

        findViewById<RelativeLayout>(R.id.layShare2).setOnClickListener {
            gotoShare()
        }

    }


    private fun setPosterTipAnimation(){
        val showAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivPostTip), "alpha", 0.0f, 1.0f)
        showAnim.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                val hideAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivPostTip), "alpha", 1.0f, 0.0f)
                hideAnim.duration = 500
                hideAnim.startDelay = 3000
                hideAnim.start()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })


        val scaleXAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivPostTip), "scaleX", 0.0f, 1.0f)
        val scaleYAnim: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivPostTip), "scaleY", 0.0f, 1.0f)
        findViewById<ImageView>(R.id.ivPostTip).pivotX = ScreenUtil.dip2px(this, 38f).toFloat()
        findViewById<ImageView>(R.id.ivPostTip).pivotY = 0.0f

        val animSet = AnimatorSet()
        animSet.duration = 500
        animSet.startDelay = 1000
        animSet.play(showAnim).with(scaleXAnim).with(scaleYAnim)
        animSet.start()


    }

    /**
     * Applies the loaded detail in order: header, hidden-content notice, list, bottom bar, and
     * then the edit button's position. A following value above 0 counts as already followed. For
     * authors, the share buttons show and the edit button sits left of the share button. Otherwise
     * the share buttons are gone and the edit button aligns to the parent's right edge with a 20dp
     * margin.
     */
    override fun getUserDetailResult(detail: UserDetailBean) {
        setUserInfo(detail.userInfo, detail.expInfo)
        if(isSomeContentHidden(detail.list, detail.is_author)){
            findViewById<LinearLayout>(R.id.layHidden).visibility = View.VISIBLE
        }
        else{
            findViewById<LinearLayout>(R.id.layHidden).visibility = View.GONE
        }
        setContent(detail.list, detail.readRecordStatus)
        setBottomLayout(detail.userInfo.uid, detail.following > 0)

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        if(detail.is_author > 0){
            findViewById<RelativeLayout>(R.id.layShare).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layShare2).visibility = View.VISIBLE
            params.addRule(RelativeLayout.LEFT_OF, com.doufuyuedu.international.R.id.layShare)
        }
        else{
            findViewById<RelativeLayout>(R.id.layShare).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layShare2).visibility = View.GONE
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.rightMargin = ScreenUtil.dip2px(this, 20f)
        }
        findViewById<TextView>(R.id.tvEditInfo).layoutParams = params
    }

    /**
     * Every chosen item is first logged with its social_type. Types 6 and 7 get their own actions:
     * copying the share url, or opening UserPosterActivity for this uid. Any other value gets a
     * share bean from the presenter, stamped with that type and passed to thirdPartyShare.
     */
    private fun gotoShare() {
        // Captured up front so the anonymous listener, where this is the listener, can still pass
        // the screen as an Activity.
        val activity: Activity = this
        ShareUtils.getBottomDialog(this, false, object : ShareUtils.OnClickListener {
            override fun onClickItem(social_type: Int) {
                val map = HashMap<String, String>()
                map.put("type", social_type.toString())
                TMAnalysis.event(this@UserDetailActivity, "USER_DETAIL_SHARE_ACTION", map)
                when(social_type){
                    6 -> {
                        ShareUtils.copyLike(activity, mPresenter.shareInfo.url)
                    }
                    7 -> {
                        UserPosterActivity.startActivity(activity, mPresenter.uid)
                    }
                    else -> {
                        val shareBeansInfo = mPresenter.getShareBean(social_type)
                        shareBeansInfo.social_type = social_type
                        ShareUtils.thirdPartyShare(this@UserDetailActivity, shareBeansInfo)
                    }
                }
            }

            override fun onClickHelp() {
                BrowseActivity.startActivity(this@UserDetailActivity, "https://api.host.example/journal/detail?id=640")
            }
        }).show()
    }

    /**
     * Hides the follow and message bar when the logged-in user views their own profile. It stays
     * visible for other profiles and for guests, with the follow button styled from hasAttention.
     */
    private fun setBottomLayout(uid: Int, hasAttention: Boolean){
        if(AccountService.getInstance().isLogin){
            val uidLogin = AccountService.getInstance().getUserUid()
            if(uidLogin.toInt() == uid){
                findViewById<RelativeLayout>(R.id.layBottom).visibility = View.GONE
            }
            else{
                findViewById<RelativeLayout>(R.id.layBottom).visibility = View.VISIBLE
                setAttention(hasAttention)
            }
        }
        else{
            findViewById<RelativeLayout>(R.id.layBottom).visibility = View.VISIBLE
            setAttention(hasAttention)
        }
    }


    /**
     * The edit button is visible only to the logged-in owner of this profile. The nickname goes
     * both to the header and to the title shown on the faded-in bar.
     */
    private fun setUserInfo(userInfo: UserInfo, expInfo: ExpInfo?) {
        if(AccountService.getInstance().isLogin){
            val uid = AccountService.getInstance().getUserUid()
            if(uid.toInt() == userInfo.uid){
                findViewById<TextView>(R.id.tvEditInfo).visibility = View.VISIBLE
            }
            else{
                findViewById<TextView>(R.id.tvEditInfo).visibility = View.GONE
            }
        }
        else{
            findViewById<TextView>(R.id.tvEditInfo).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvUserName).text = userInfo.nickname
        findViewById<TextView>(R.id.tvTopTitle).text = userInfo.nickname
        findViewById<TextView>(R.id.tvUserSignature).text = userInfo.user_signature
        GlideUtil.displayCircleImage(findViewById(R.id.ivUserHead), userInfo.head_image)

        // expInfo must not be null, because it is unwrapped with !! here. A level of 0 or below
        // hides both level views. A level of 3 shows text ending in Lv.3 and loads level_icon.
        if(expInfo!!.level > 0){
            findViewById<TextView>(R.id.tvLevel).text = "豆花 Lv." + expInfo.level
            GlideUtil.displayImage(findViewById(R.id.ivLevel), expInfo.level_icon)
            findViewById<TextView>(R.id.tvLevel).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLevel).visibility = View.VISIBLE
        }
        else{
            findViewById<TextView>(R.id.tvLevel).visibility = View.GONE
            findViewById<ImageView>(R.id.ivLevel).visibility = View.GONE
        }

        // Both VIP views are made visible first, and only the no-VIP branch hides them.
        // is_year_vip is checked before is_vip, so the yearly badge wins when both are set.
        findViewById<TextView>(R.id.tvVip).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivVip).visibility = View.VISIBLE

        if(expInfo.is_year_vip > 0){
            findViewById<ImageView>(R.id.ivVip).setImageResource(R.drawable.icon_year_vip)
            findViewById<TextView>(R.id.tvVip).text = "年度会员"
        }
        else if(expInfo.is_vip > 0){
            findViewById<ImageView>(R.id.ivVip).setImageResource(R.drawable.icon_normal_vip)
            findViewById<TextView>(R.id.tvVip).text = "会员"
        }
        else{
            findViewById<TextView>(R.id.tvVip).visibility = View.GONE
            findViewById<ImageView>(R.id.ivVip).visibility = View.GONE

        }
    }


    override fun getUserNovelList(list: List<NovelBean>) {
    }

    /**
     * The layout manager refuses vertical scrolling, so the list lays out inside MyScrollView and
     * only the outer view scrolls. Each call builds a new adapter and replaces the previous one.
     */
    private fun setContent(list: MutableList<ListItem>, readRecordStatus: Int) {
        val adapter = UserDetailAdapter(this, mPresenter.uid, readRecordStatus)
        adapter.setData(list)
        val layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    /**
     * The owner of the profile never sees the notice. For an author, fewer than three items of
     * types 9, 10 or 11 counts as hidden. For anyone else, type 8 also counts, and fewer than four
     * counts as hidden. For example, a non-author list with types 8, 9 and 10 gives a count of 3,
     * so the notice shows.
     */
    private fun isSomeContentHidden(list: List<ListItem>, is_author: Int): Boolean {
        if(AccountService.getInstance().isLogin){
            val uid = AccountService.getInstance().getUserUid()
            if(uid.toInt() == mPresenter.uid){
                return false
            }
        }
        if(is_author > 0){
            var count = 0
            for (item in list){
                if(item.type == 9 || item.type == 10 || item.type == 11){
                    count++
                }
            }
            return count < 3
        }
        else{
            var count = 0
            for (item in list){
                if(item.type == 9 || item.type == 10 || item.type == 11 || item.type == 8){
                    count++
                }
            }
            return count < 4
        }
    }

    /**
     * Confirming shows the in-progress text and calls the same attentionUser that a new follow
     * uses. The presenter decides the direction while hasAttention is true.
     */
    private fun toastAttentionTipDialog() {
        DoubleBtnTiptDialog(this, R.style.updateDialog, "是否取消关注", "确定",
                object : DoubleBtnTiptDialog.OnSubmitListener {
                    override fun onSubmit() {
                        findViewById<TextView>(R.id.tvAttention).text = "取消关注..."
                        mPresenter.attentionUser()
                    }
                }).show()
    }

    /**
     * Picks one of four styles, from followed or not and night mode or not. Night styling applies
     * only when isDayNightMode_Night equals true.
     */
    private fun setAttention(hasAttention: Boolean){
        if(hasAttention){
            findViewById<TextView>(R.id.tvAttention).text = "已关注"
            if (WeMediaApplication.getInstance().isDayNightMode_Night==true) {
                findViewById<TextView>(R.id.tvAttention).setBackgroundResource(R.drawable.biankuang_red_coner_dark)
                findViewById<TextView>(R.id.tvAttention).setTextColor(ContextCompat.getColor(this, R.color.theme_main_dark))
            } else {
                findViewById<TextView>(R.id.tvAttention).setBackgroundResource(R.drawable.biankuang_red_coner)
                findViewById<TextView>(R.id.tvAttention).setTextColor(ContextCompat.getColor(this, R.color.text_color_57))
            }
        }
        else{
            findViewById<TextView>(R.id.tvAttention).text = "关注"

            if (WeMediaApplication.getInstance().isDayNightMode_Night==true) {
                findViewById<TextView>(R.id.tvAttention).setBackgroundResource(R.drawable.cycle_red_night)
                findViewById<TextView>(R.id.tvAttention).setTextColor(ContextCompat.getColor(this, R.color.text_dark))
            } else {
                findViewById<TextView>(R.id.tvAttention).setBackgroundResource(R.drawable.cycle_red)
                findViewById<TextView>(R.id.tvAttention).setTextColor(ContextCompat.getColor(this, R.color.text_color_42))
            }
        }
    }

    /**
     * Turns the request outcome into the follow state to draw. A successful unfollow or a failed
     * follow shows not followed. A failed unfollow or a successful follow shows followed. Either
     * way, the in-progress text set by the click handlers is replaced.
     */
    override fun attentionUser(cancel: Boolean, success: Boolean) {
        if(cancel){
            if(success){
                setAttention(false)
            }
            else{
                setAttention(true)
            }
        }
        else{
            if(success){
                setAttention(true)
            }
            else{
                setAttention(false)
            }
        }
    }
}

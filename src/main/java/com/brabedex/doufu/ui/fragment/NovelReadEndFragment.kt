/*
 * Builds the screen shown after a reader finishes a novel: title, author, rating and comment
 * counts, tickets, flowers, rewards, hot comments and two recommendation lists, plus actions to
 * collect, gift, share, comment and report. The fragment creates NovelReadEndPresenter from the
 * novel id in its arguments and asks it for details. The presenter answers through the
 * INovelReadEndView callbacks (fillNovelDetail, fillRecommendByAuthor, fillRecommendByNovel,
 * praiseComment, collectNovel). Each fill callback ends by calling setYouthModel, which sets the
 * shared isYouthModel flag and hides comment and recommendation sections after they have been
 * shown. Click handlers read mPresenter.novelBean and shareBean at click time, so they rely on the
 * presenter having loaded them.
 */
package com.brabedex.doufu.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBusBean
import com.brabedex.doufu.ktexpand.format
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean
import com.brabedex.doufu.presenter.novel.INovelReadEndView
import com.brabedex.doufu.presenter.novel.NovelReadEndPresenter
import com.brabedex.doufu.services.HomeMainServices
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.ui.activity.NovelReadEndActivity
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.ui.adapter.NovelHotCommentAdapter
import com.brabedex.doufu.ui.adapter.NovelRecommendAdapter
import com.brabedex.doufu.ui.adapter.NovelRecommendGridAdapter
import com.brabedex.doufu.ui.dialog.TipSingleBtnDialog
import com.brabedex.doufu.ui.view.FlowerDialogManager
import com.brabedex.doufu.ui.view.GiftDialogManager
import com.brabedex.doufu.util.ScreenUtil2
import com.brabedex.doufu.util.ShareUtil
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences

import org.greenrobot.eventbus.EventBus

//小说读完后的结束页
class NovelReadEndFragment : BaseMvpFragment<NovelReadEndPresenter>(), INovelReadEndView {

    /**
     * Created lazily on the first shareMore call and reused afterwards, so it keeps the share bean
     * that was current at that first call.
     */
    private var shareDialog: BottomSheetDialog? = null

    /**
     * Built once by initMorePopupWindow during initView and shown by showMorePopupWindow.
     */
    private var mMorePopupWindow: PopupWindow? = null

    /**
     * Assigned only when fillNovelDetail receives a non-empty hot comment list; praiseComment
     * skips its update while this is still null.
     */
    private var hotCommentAdapter: NovelHotCommentAdapter? = null
    /**
     * Starts false and is only ever set to true, by setYouthModel; once set, every gated action
     * stays blocked for the life of the fragment.
     */
    private var isYouthModel = false

    override fun getLayout(): Int {
        return R.layout.fragment_novel_read_end
    }

    override fun initPresenter() {
        // A missing arguments bundle makes the !! throw, while a bundle without the "id" key
        // yields 0.
        val id = arguments?.getInt("id")!!
        mPresenter = NovelReadEndPresenter(activity!!, this, id)
        // The detail fetch starts here, and its result comes back through fillNovelDetail.
        mPresenter.getNovelDetails()
    }

    /**
     * The handlers read the presenter's beans when clicked rather than when registered, so they
     * see whatever data has loaded by then.
     */
    override fun initView(rootView: View) {
        initMorePopupWindow()
        requireView().findViewById<LinearLayout>(R.id.layRecommendAuthorReplace).setOnClickListener {
            mPresenter.getRecommendByAuthor()
        }
        requireView().findViewById<RelativeLayout>(R.id.layCollect).setOnClickListener {
            // Collecting goes ahead only when checkAndLogin returns true; otherwise the click ends
            // here.
            if (!AccountService.getInstance().checkAndLogin(context)) {
                return@setOnClickListener
            }
            mPresenter.collectNovel()
        }
        requireView().findViewById<RelativeLayout>(R.id.layFlower).setOnClickListener {
            if (isYouthModel) {
                Toast.makeText(activity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            FlowerDialogManager.getInstance(activity, mPresenter.getProductionBean(), mPresenter.novelBean.shareUrl)
        }
        requireView().findViewById<RelativeLayout>(R.id.layReward).setOnClickListener {
            if (isYouthModel) {
                Toast.makeText(activity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            GiftDialogManager.getInstance(activity, mPresenter.getProductionBean())
        }
        requireView().findViewById<RelativeLayout>(R.id.layTicket).setOnClickListener {
            Toast.makeText(activity, "抱歉，暂不能投月票", Toast.LENGTH_LONG).show()
        }
        requireView().findViewById<View>(R.id.layArticleComment).setOnClickListener {
            // The Weex rating-comment page gets the novel id and an isFromDetail flag in its query
            // string.
            val url = "vue/articalComment/TFArticalComment.js?novelId=${mPresenter.novelId}&isFromDetail=true"
            SimpleWeexActivity.startActivity(activity, url)
        }
        requireView().findViewById<View>(R.id.layComment).setOnClickListener {
            jumpToComment()
        }
        //到所有评论
        requireView().findViewById<TextView>(R.id.tvToAllComment).setOnClickListener {
            jumpToComment()
        }

        //返回按钮响应事件
        requireView().findViewById<RelativeLayout>(R.id.layBack).setOnClickListener {
            // Only when hosted in NovelReadEndActivity does it post an event tagged
            // "finish_novel_read_activity" for any subscriber of that tag; the host activity is
            // finished in every case.
            if (activity is NovelReadEndActivity) {
                val bean = BaseEventBusBean()
                bean.tag = "finish_novel_read_activity"
                EventBus.getDefault().post(bean)
            }
            activity?.finish()
        }
        //更多
        requireView().findViewById<RelativeLayout>(R.id.layMore).setOnClickListener {
            showMorePopupWindow()
        }
        //分享按钮
        requireView().findViewById<RelativeLayout>(R.id.layShare).setOnClickListener {
            shareNovel()
        }
        //分享更多
        requireView().findViewById<LinearLayout>(R.id.layShareMore).setOnClickListener {
            shareNovel()
        }

        //微信
        requireView().findViewById<LinearLayout>(R.id.layShareWeixin).setOnClickListener {
            if (isYouthModel) {
                Toast.makeText(activity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // social_type is set on the presenter's share bean just before each share, so each
            // platform button stamps its own type before calling thirdPartyShare.
            var shareBean = mPresenter.shareBean
            shareBean.social_type = ShareUtils.TYPE_WEIXIN
            ShareUtils.thirdPartyShare(activity, shareBean)
        }
        //新浪微博
        requireView().findViewById<LinearLayout>(R.id.layShareWeibo).setOnClickListener {
            if (isYouthModel) {
                Toast.makeText(activity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            var shareBean = mPresenter.shareBean
            shareBean.social_type = ShareUtils.TYPE_WEIBO
            ShareUtils.thirdPartyShare(activity, shareBean)
        }
        //QQ
        requireView().findViewById<LinearLayout>(R.id.layShareQQ).setOnClickListener {
            if (isYouthModel) {
                Toast.makeText(activity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            var shareBean = mPresenter.shareBean
            shareBean.social_type = ShareUtils.TYPE_QQ
            ShareUtils.thirdPartyShare(activity, shareBean)
        }

        //分享标题点击
        requireView().findViewById<LinearLayout>(R.id.layShareTitle).setOnClickListener {
            // Unlike the other youth-mode checks, this one returns silently without a toast.
            if (isYouthModel) {
                return@setOnClickListener
            }
            var desc = mPresenter.novelBean.invitation_desc

            // A null or empty invitation_desc from the server falls back to the built-in
            // invitation text.
            if (desc.isNullOrEmpty()) {
                desc = "通过分享邀请好友，每成功邀请1位好友可得6张阅读券及随机礼包，多邀多得，上不封顶。\n" +
                        "\n" +
                        "邀请好友得福利，想要了解更多请查看“我的”-\"邀请好友”。"
            }
            TipSingleBtnDialog(activity!!, R.style.updateDialog, desc).show()
        }
    }

    fun shareNovel() {
        // The text joins the novel title and its shareUrl into one message, which is passed to the
        // system text share along with the title.
        val shareContent = "我正在 豆腐阅读国际版 App 看《" + mPresenter.novelBean.title + "》小说，99%女生都在用的耽美言情BL同人小说阅读器，邀请你跟我一起看!!! " + mPresenter.novelBean.shareUrl
        ShareUtil.shareText(activity!!, mPresenter.novelBean.title, shareContent)
    }

    private fun setYouthModel() {
        // Youth mode counts as on whenever the stored "youth_model_pwd" is non-null and non-empty;
        // the default "" means off.
        val pwd: String? = DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", activity, "")
        if (pwd != null && pwd.isNotEmpty()) {
            isYouthModel = true
            // Hides both comment sections, the hot comment list, the all-comments link and both
            // recommendation blocks; this overrides any VISIBLE set by the fill callbacks that ran
            // earlier.
            requireView().findViewById<View>(R.id.layArticleCommentMarginTop).visibility = View.GONE
            requireView().findViewById<View>(R.id.layArticleComment).visibility = View.GONE
            requireView().findViewById<View>(R.id.layCommentMarginTop).visibility = View.GONE
            requireView().findViewById<View>(R.id.layComment).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvHotComment).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvToAllComment).visibility = View.GONE
            requireView().findViewById<View>(R.id.layRecommendByAuthor).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layRecommendByNovel).visibility = View.GONE
        }
    }

    private fun shareMore() {
        if (isYouthModel) {
            Toast.makeText(activity, "青少年模式不支持该功能", Toast.LENGTH_LONG).show()
            return
        }
        // The dialog is built only once, from the share bean current at that moment.
        if (shareDialog == null) {
            shareDialog = ShareUtils.getBottomDialog(activity, mPresenter.shareBean)
        }
        shareDialog?.show()
    }

    @SuppressLint("InflateParams")
    private fun initMorePopupWindow() {
        // Inflated with no parent because the view becomes the PopupWindow's content, which is why
        // the InflateParams lint warning is suppressed.
        var menuView = LayoutInflater.from(activity).inflate(R.layout.popup_reader_end_more, null)
        //更多弹出窗空白处点击响应
        val lay = menuView.findViewById<View>(R.id.lay)
        // Tapping the popup's background area dismisses it.
        lay.setOnClickListener {
            if (mMorePopupWindow != null)
                mMorePopupWindow!!.dismiss()
        }
        var report = menuView.findViewById<LinearLayout>(R.id.popup_reader_more_report)
        report.setOnClickListener {
            var novelBean = mPresenter.novelBean
            // The report request sends the author's userId and the novel's object_type and id, the
            // last two converted to strings.
            HomeMainServices.reportContentRequest(activity, novelBean.user.userId, novelBean.object_type.toString(), novelBean.id.toString())
        }
        report.visibility = View.VISIBLE
        var detail = menuView.findViewById<LinearLayout>(R.id.popup_reader_more_detail)
        detail.visibility = View.VISIBLE
        detail.setOnClickListener {
            NovelDetailsActivity.startActivity(activity!!, mPresenter.novelId)
        }
        // Both dimensions are WRAP_CONTENT, so the window sizes itself to the inflated menu.
        mMorePopupWindow = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mMorePopupWindow!!.animationStyle = R.style.Animation_Right_Left
        //设置PopupWindow的背景色
        mMorePopupWindow!!.setBackgroundDrawable(BitmapDrawable())
    }

    private fun showMorePopupWindow() {
        //此中方法，位置固定在特殊的x，y坐标上
        if(mMorePopupWindow != null){
            // Placed at the top of the decor view with right gravity, so the 10dp x offset is
            // measured in from the right edge.
            mMorePopupWindow?.showAtLocation(activity?.window?.decorView, Gravity.TOP or Gravity.RIGHT, ScreenUtil2.dip2px(10f), 0)
        }

        // These flags are set after the window is shown, so the update() call below is what
        // applies them to the visible window.
        mMorePopupWindow?.isFocusable = true
        //点击空白地方可消失
        mMorePopupWindow?.isOutsideTouchable = true
        mMorePopupWindow?.update()
    }

    private fun jumpToComment() {
        var params = HashMap<String, Any>()
        // The all-comments page gets the novel id through the params map rather than the URL.
        params["id"] = mPresenter.novelId
        SimpleWeexActivity.startActivity(activity, "TFComment/TFAllComment.js", params)
    }

    override fun fillNovelDetail(bean: NovelDetailBean) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = bean.title
        var user = bean.user
        requireView().findViewById<TextView>(R.id.tvAuthorName).text = user.name
        val star = bean.star
        // For example, star "4.5" with star_times 20 gives "4.5分/20人参与"; a null or empty star
        // leaves the text blank.
        requireView().findViewById<TextView>(R.id.tvArticleCommentDesc).text =
                if (star.isNullOrEmpty()) "" else bean.star + "分/${bean.star_times}人参与"
        // comment_times is treated as a string, so "12" becomes "12条"; null gives an empty label.
        requireView().findViewById<TextView>(R.id.tvCommentDesc).text =
                if (bean.comment_times != null) bean.comment_times + "条" else ""
        //月票
        requireView().findViewById<TextView>(R.id.tvTicketCount).text =
                bean.month_ticket_sum.toString()
        //送花数
        requireView().findViewById<TextView>(R.id.tvFlowerCount).text =
                bean.flowerCount.format()

        //赞赏数
        requireView().findViewById<TextView>(R.id.tvRewardCount).text =
                bean.reward_sum.format()

        // The hot comment list is built only when the list is non-null and non-empty; otherwise
        // only the all-comments link is hidden.
        if (bean.hot_comments != null && bean.hot_comments.size > 0) {
            // The adapter receives the author's userId, and its praise callback requires login
            // before asking the presenter to like or unlike the comment.
            hotCommentAdapter = NovelHotCommentAdapter(activity!!, bean.user.userId, object : NovelHotCommentAdapter.OnClickPraiseListener {
                override fun onClick(commentId: Int, position: Int, cancel: Boolean) {
                    if (!AccountService.getInstance().checkAndLogin(context)) {
                        return
                    }
                    mPresenter.praiseComment(commentId, position, cancel)
                }
            })
            hotCommentAdapter!!.setData(bean.hot_comments)
            val rvHotComment = requireView().findViewById<RecyclerView>(R.id.rvHotComment)
            // Vertical scrolling is disabled so the list does not scroll by itself inside the
            // page.
            rvHotComment.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvHotComment.adapter = hotCommentAdapter
            requireView().findViewById<TextView>(R.id.tvToAllComment).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvToAllComment).visibility = View.GONE
        }

        if (bean.has_fav) {
            requireView().findViewById<ImageView>(R.id.ivCollect).setImageResource(R.drawable.read_more_collection_st)
        } else {
            requireView().findViewById<ImageView>(R.id.ivCollect).setImageResource(R.drawable.read_more_collection)
        }
        // Runs last, so youth mode can hide the sections this method just made visible.
        setYouthModel()
    }

    override fun fillRecommendByAuthor(list: List<NovelRecommendBean>, hasMore: Boolean) {
        // Any exception thrown while filling, for example by requireView once the view is gone, is
        // printed and swallowed.
        try {
            if (list.size > 0) {
                // hasMore decides whether the replace button can be used; INVISIBLE keeps its
                // layout space when it is hidden.
                requireView().findViewById<LinearLayout>(R.id.layRecommendAuthorReplace).visibility =
                        if (hasMore) View.VISIBLE else View.INVISIBLE
                requireView().findViewById<View>(R.id.layRecommendByAuthor).visibility = View.VISIBLE
                // A four-column grid, with 4 also passed to the adapter.
                val recommendGridAdapter = NovelRecommendGridAdapter(activity!!, 4)
                recommendGridAdapter.setData(list)
                val rvRecommendByAuthor =
                        requireView().findViewById<RecyclerView>(R.id.rvRecommendByAuthor)
                rvRecommendByAuthor.layoutManager = object : GridLayoutManager(activity, 4) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rvRecommendByAuthor.adapter = recommendGridAdapter
            } else {
                requireView().findViewById<View>(R.id.layRecommendByAuthor).visibility = View.GONE
            }
            // Runs even for an empty list, so youth mode is applied on every callback.
            setYouthModel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun fillRecommendByNovel(list: List<NovelRecommendBean>) {
        // An empty list leaves the section's visibility unchanged, unlike fillRecommendByAuthor,
        // which sets its section to GONE.
        if (list.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.layRecommendByNovel).visibility = View.VISIBLE
            val recommendAdapter = NovelRecommendAdapter(activity!!)
            recommendAdapter.setData(list)
            val rvRecommendByNovel = requireView().findViewById<RecyclerView>(R.id.rvRecommendByNovel)
            rvRecommendByNovel.layoutManager = object : LinearLayoutManager(activity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvRecommendByNovel.adapter = recommendAdapter
            setYouthModel()
        }
    }

    /**
     * The counts change only when the request succeeded and position is inside the adapter's
     * current list.
     */
    override fun praiseComment(position: Int, cancel: Boolean, success: Boolean) {
        if (success) {
            if (hotCommentAdapter != null) {
                if (hotCommentAdapter?.dataList?.size!! > position) {
                    if (cancel) {
                        val bean = hotCommentAdapter!!.dataList[position]
                        // Unliking lowers like_times by one and clears has_liked; liking sets
                        // has_liked to 1 and adds one, so 5 likes become 4 or 6.
                        bean.like_times = bean.like_times - 1
                        hotCommentAdapter!!.dataList[position].has_liked = 0
                    } else {
                        hotCommentAdapter!!.dataList[position].has_liked = 1
                        val bean = hotCommentAdapter!!.dataList[position]
                        bean.like_times = bean.like_times + 1
                    }
                    // The whole list is redrawn rather than just the changed row.
                    hotCommentAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only the collect icon reflects the new state; collectTimes is not shown anywhere.
     */
    override fun collectNovel(isCollect: Boolean, collectTimes: Int) {
        if (isCollect)
            requireView().findViewById<ImageView>(R.id.ivCollect).setImageResource(R.drawable.read_more_collection_st)
        else
            requireView().findViewById<ImageView>(R.id.ivCollect).setImageResource(R.drawable.read_more_collection)
    }

    companion object {
        /**
         * Stores the id under "id", the key initPresenter reads back.
         */
        fun newInstance(novelId: Int): NovelReadEndFragment {
            val fragment = NovelReadEndFragment()
            val args = Bundle()
            args.putInt("id", novelId)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(novelId: String): NovelReadEndFragment {
            // toInt throws NumberFormatException for a non-numeric string.
            return newInstance(novelId.toInt())
        }
    }


}

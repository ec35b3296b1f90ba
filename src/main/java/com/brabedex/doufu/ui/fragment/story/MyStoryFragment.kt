/*
 * Shows the user's stories in a paged list with pull-to-refresh and load-more, and gives each row
 * a menu to share or delete it. onCreateView sets up the list and calls autoRefresh, which runs
 * getData(true). getData fetches one page and passes the parsed rows to updateUI, which replaces
 * or appends them, turns load-more on or off, and shows or hides the empty view. The page counter
 * is shared by these calls: a refresh resets it and each parsed response moves it forward. A row's
 * menu leads to shareMore, or to toastWarnDialog and then deleteStory, which removes the row at
 * the position captured when the menu opened.
 */
package com.brabedex.doufu.ui.fragment.story

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.brabedex.doufu.R
import com.brabedex.doufu.bean.ShareBeansInfo
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.event.EventBusRefreshMyStory
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.ui.adapter.MyStoryAdapter
import com.brabedex.doufu.ui.dialog.DoubleBtnTiptDialog
import com.brabedex.doufu.ui.fragment.DiaobaoBaseFragment
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.util.ShareUtils
import com.brabedex.doufu.util.StringUtil
import com.brabedex.doufu.util.TMAnalysis
import com.brabedex.doufu.weex.http.TFHttpError
import com.brabedex.doufu.weex.http.TFHttpUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyStoryFragment : DiaobaoBaseFragment() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var layNone: View
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var adapter: MyStoryAdapter

    /**
     * Built on the first share and reused for every later share, so its listener must read the
     * current story from shareNovel.
     */
    private var shareDialog: BottomSheetDialog? = null
    // The story the share dialog was last opened for; the kept dialog's listener shares this one.
    private var shareNovel: NovelDetailBean? = null
    /**
     * Rows asked for per page, and also the last-page test: a page with fewer rows than this turns
     * load-more off.
     */
    val size = 20
    /**
     * Next page to request, counted from 1; getData(true) sets it back to 1.
     */
    var page = 1

    companion object {
        fun newInstance(): MyStoryFragment {
            return MyStoryFragment()
        }
    }

    /**
     * Delivered on the main thread, and any tag other than "refresh_my_story" is ignored; a match
     * reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: EventBusRefreshMyStory) {
        if (!TextUtils.isEmpty(event.tag) && event.tag == "refresh_my_story") {
            getData(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_story, container, false)
        // Registration here is paired with the unregister in onDestroy.
        // A view made again (back from the back stack) finds the fragment still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        mRecyclerView = view.findViewById(com.doufuyuedu.international.R.id.mRecyclerView)
        mRefreshLayout = view.findViewById(com.doufuyuedu.international.R.id.mRefreshLayout)
        layNone = view.findViewById(com.doufuyuedu.international.R.id.layNone)

        // Needs an attached context; the `!!` throws if the fragment has none.
        adapter = MyStoryAdapter(context!!)
        adapter.onRightBtnClickListener = object: MyStoryAdapter.OnRightBtnClickListener{
            override fun onClick(item: NovelDetailBean, position: Int) {
                toastMoreDialog(item, position)
            }

        }
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter

        mRefreshLayout.setOnRefreshListener {
            getData(true)
        }

        mRefreshLayout.setOnLoadmoreListener {
            getData(false)
        }
        // Starts the refresh animation and fires the refresh listener above, so the first page
        // loads as soon as the view is built.
        mRefreshLayout.autoRefresh()

        return view
    }

    /**
     * 获取作品列表
     */
    fun getData(isRefresh: Boolean) {
        // Load-more keeps the page left by the last parsed response.
        if (isRefresh) {
            page = 1
        }

        var params: MutableMap<String, Any?> = mutableMapOf()
        // The request asks for `size` rows of page `page`; the other two values are sent
        // unchanged.
        params["single_page"] = 1
        params["topic_type"] = 18
        params["size"] = size
        params["page"] = page

        TFHttpUtil.requestGet("https://api.novelapp.example/topic/mine", params) { response, tfHttpError ->
            try {
                var data = response.getJSONObject("data")
                // The page moves forward once a data object is read, before the list is parsed.
                // For example, a refresh sends page 1 and leaves 2, so the next load-more asks for
                // page 2.
                page++

                var list = GsonUtil.jsonToList(data.getJSONArray("list").toJSONString(), Array<NovelDetailBean>::class.java)

                updateUI(isRefresh, list)
            } catch (e: Exception) {
                // Any failure ends up here, such as a missing data field or a list that won't
                // parse. Both spinners are stopped so the list doesn't stay stuck loading, and a
                // tip built from the response is shown.
                e.printStackTrace()
                mRefreshLayout.finishRefresh()
                mRefreshLayout.finishLoadmore()
                appToast(DiaobaoUtil.getErrorTips(response))
            }

        }
    }


    /**
     * 显示更过弹窗
     */
    fun toastMoreDialog(item: NovelDetailBean, position: Int) {
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(R.layout.dialog_bottom_my_story_more)
        val tvCancel = dialog.findViewById<View?>(com.doufuyuedu.international.R.id.tvCancel)
        val tvDelete = dialog.findViewById<View?>(R.id.tvDelete)
        val tvShare = dialog.findViewById<View?>(R.id.tvShare)
        // Share shows only when audit_status is 0; every other value hides it.
        if (item.audit_status == 0) {
            tvShare?.visibility = View.VISIBLE
        } else {
            tvShare?.visibility = View.GONE
        }
        // The id and position passed on are the ones current when this menu opened.
        tvDelete?.setOnClickListener {
            toastWarnDialog(item.id, position)
            dialog.dismiss()
        }
        tvShare?.setOnClickListener {
            shareMore(item)
            dialog.dismiss()
        }
        tvCancel?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * 点击分享
     */
    private fun shareMore(novelBean: NovelDetailBean) {
        // Set on every call, before the reused dialog is shown, because the listener reads this
        // field rather than the parameter.
        shareNovel = novelBean
        if (shareDialog == null) {
            shareDialog = ShareUtils.getBottomDialog(
                context, false,
                object : ShareUtils.OnClickListener {
                    override fun onClickHelp() {
                        BrowseActivity.startActivity(context, "https://api.novelapp.example/journal/detail?id=745")
                    }

                    override fun onClickItem(social_type: Int) {
                        // Does nothing if no story was ever chosen for sharing.
                        val novelBean = shareNovel ?: return
                        val map = HashMap<String, String>()
                        map["type"] = social_type.toString()
                        TMAnalysis.event(context, "NOVEL_DETAIL_MORE_SHARE_ACTION", map)
                        when (social_type) {
                            // Copy-link needs only the URL from the share bean.
                            ShareUtils.TYPE_COPY_LINK -> ShareUtils.copyLike(
                                context, getShareBean(novelBean)
                                    .shareUrl
                            )
                            // Weibo is the only type whose text is replaced, using
                            // getWeiboShareText instead of the trimmed description.
                            ShareUtils.TYPE_WEIBO -> {
                                val shareBeansInfo = getShareBean(novelBean)
                                shareBeansInfo.shartText = getWeiboShareText(novelBean)
                                shareBeansInfo.social_type = social_type
                                ShareUtils.thirdPartyShare(context, shareBeansInfo)
                            }
                            else -> {
                                val shareBeansInfo = getShareBean(novelBean)
                                shareBeansInfo.social_type = social_type
                                ShareUtils.thirdPartyShare(context, shareBeansInfo)
                            }
                        }
                    }
                })
            // The poster entry is hidden once, when the dialog is built; later calls reuse the
            // dialog, so it stays hidden.
            val layPoster = if (shareDialog == null) null else shareDialog!!.findViewById<View>(com.doufuyuedu.international.R.id.layMakePoster)
            if (layPoster != null)
                layPoster.visibility = View.INVISIBLE
        }
        shareDialog?.show()
    }

    /**
     * Copies the id, title, share URL and object type into a new share bean marked as URL data.
     */
    fun getShareBean(novelBean: NovelDetailBean): ShareBeansInfo {
        val shareBeansInfo = ShareBeansInfo()
        shareBeansInfo.id = novelBean.id.toString()
        shareBeansInfo.dataType = ShareBeansInfo.DATA_TYPE_URL
        val description = StringUtil.filterAllSpace(novelBean.description)
        // Whitespace is stripped, then the text is cut to 50 characters. An 80-character
        // description keeps its first 50, 50 or fewer are kept whole, and null stays null.
        if (description != null && description.length > 50)
            shareBeansInfo.shartText = description.substring(0, 50)
        else
            shareBeansInfo.shartText = description
        shareBeansInfo.imagUrl = ""
        shareBeansInfo.title = novelBean.title.toString()
        shareBeansInfo.shareUrl = novelBean.shareUrl
        shareBeansInfo.setObject_type(novelBean.object_type.toString())
        return shareBeansInfo
    }

    /**
     * Joins the fixed prefix, the author name, the title in 《》 and the share URL with no
     * separators. Each tag is then appended with a leading #, so tags A and B end the text as
     * "…url#A#B".
     */
    fun getWeiboShareText(novelBean: NovelDetailBean): String {
        var weibotitle = "推荐豆腐作者："
        weibotitle += novelBean.user.name
        weibotitle += "的文章《"
        weibotitle += novelBean.title
        weibotitle += "》"
        weibotitle += novelBean.shareUrl
        for (tag in novelBean.tags) {
            weibotitle += "#"
            weibotitle += tag.name
        }
        return weibotitle
    }

    /**
     * 显示是否删除弹窗
     */
    fun toastWarnDialog(id: Int, position: Int) {
        // deleteStory runs only from the confirm button; dismissing the dialog deletes nothing.
        val dialog = DoubleBtnTiptDialog(context!!, R.style.updateDialog, "确定要删除该作品吗？", "确定",
            object : DoubleBtnTiptDialog.CallBack {
                override fun DoubleBtnClick() {
                    deleteStory(id, position)
                }
            })
        dialog.show()
    }

    /**
     * 删除作品
     */
    fun deleteStory(id: Int, position: Int) {
        var params: MutableMap<String, Any?> = mutableMapOf()
        params["id"] = id

        // The callback works on the position saved when the menu opened, not on a fresh lookup of
        // the id.
        TFHttpUtil.requestPost("https://api.novelapp.example/index.php/post/removeTopic", params) { response: JSONObject?, error: TFHttpError? ->
            try {
                // A null response throws here and is only printed, so no toast appears.
                var status = response!!.getIntValue("status")
                // Only status 0 counts as success. Any other status keeps the row and shows the
                // failure toast.
                if (status == 0) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show()
                    // The whole list is redrawn, and the empty view appears when the last row is
                    // removed.
                    adapter.dataList.removeAt(position)
                    adapter.notifyDataSetChanged()

                    if (adapter.dataList.size > 0) {
                        layNone.visibility = View.GONE
                    } else {
                        layNone.visibility = View.VISIBLE
                    }
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 刷新UI
     */
    fun updateUI(isRefresh: Boolean, list: List<NovelDetailBean>) {

        // The rows are copied into an ArrayList before being given to the adapter.
        var tempList = ArrayList(list)

        // A refresh starts the paging again, so it turns load-more back on first.
        if (isRefresh) mRefreshLayout.setEnableLoadmore(true)
        // A short page marks the end. For example, 20 rows keep load-more on, while 7 rows turn it
        // off.
        if (tempList.size < size) {
            mRefreshLayout.setEnableLoadmore(false)
        }

        // A refresh replaces all rows and stops the refresh spinner; load-more appends and stops
        // the load-more spinner.
        if (isRefresh) {
            adapter.setData(tempList)
            mRefreshLayout.finishRefresh()
        } else {
            adapter.addData(tempList)
            mRefreshLayout.finishLoadmore()
        }

        // Decided from the adapter's total rows after the update, not from this page alone.
        if (adapter.dataList.size > 0) {
            layNone.visibility = View.GONE
        } else {
            layNone.visibility = View.VISIBLE
        }
    }

    /**
     * Paired with the register in onCreateView and made in onDestroy, so events keep arriving
     * while the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}

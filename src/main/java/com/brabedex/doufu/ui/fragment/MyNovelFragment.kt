/*
 * Shows the user's own novels as a paged list with pull-to-refresh and load-more. onCreateView
 * binds the views, wires both refresh listeners to getData and starts an auto-refresh. getData
 * requests one page of size items using the shared page counter. updateUI replaces or appends the
 * items, turns load-more on or off and toggles the empty view. A refresh event whose tag is
 * "refresh_my_story" reloads from page 1, and EventBus registration lasts until onDestroy.
 */
package com.brabedex.doufu.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.brabedex.doufu.R
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.event.EventBusRefreshMyStory
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.ui.adapter.MyNovelAdapter
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyNovelFragment : DiaobaoBaseFragment() {

    companion object {
        fun newInstance(): MyNovelFragment {
            return MyNovelFragment()
        }
    }

    /**
     * These are assigned in onCreateView, so getData and updateUI must not run before it.
     */
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var adapter: MyNovelAdapter
    lateinit var layNone: View

    /**
     * Sent as the page size and also used by updateUI to detect the last page.
     */
    val size = 20
    /**
     * The next page to request. It starts at 1, is reset on refresh, and advances only when a
     * response contains a "data" object.
     */
    var page = 1

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_my_novel, container, false)

        // Paired with unregister in onDestroy, so refresh events reach this fragment for its whole
        // lifetime.
        // A view made again (back from the back stack) finds the fragment still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        mRecyclerView = root.findViewById(com.doufuyuedu.international.R.id.mRecyclerView)
        mRefreshLayout = root.findViewById(com.doufuyuedu.international.R.id.mRefreshLayout)
        layNone = root.findViewById(com.doufuyuedu.international.R.id.layNone)
        // Requires the fragment to be attached to a context.
        adapter = MyNovelAdapter(context!!)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter

        mRefreshLayout.setOnRefreshListener {
            getData(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            getData(false)
        }
        // Fires the refresh listener, so the first page loads without the user pulling.
        mRefreshLayout.autoRefresh()

        return root
    }

    fun getData(isRefresh: Boolean) {
        // The reset happens before params is built, so a refresh always requests page 1.
        if (isRefresh) page = 1

        val params = mutableMapOf<String, Any>()
        params["topic_type"] = 18
        params["size"] = size
        params["page"] = page
        // Any exception while reading the response, such as missing data or list, is handled by
        // the catch block.
        TFHttpUtil.requestGet("https://api.reader.example/topic/mine", params) { jsonObject, tfHttpError ->
            try {
                val data = jsonObject.getJSONObject("data")
                // For example, a refresh requests page 1 and a success sets page to 2, which the
                // next load-more requests.
                page++
                val lstNovel = GsonUtil.jsonToList(data.getJSONArray("list").toJSONString(), Array<NovelDetailBean>::class.java)
                updateUI(isRefresh, lstNovel)
            } catch (e: Exception) {
                e.printStackTrace()
                // Both indicators are stopped, because either a refresh or a load-more may be
                // running.
                mRefreshLayout.finishRefresh()
                mRefreshLayout.finishLoadmore()
                appToast(DiaobaoUtil.getErrorTips(jsonObject))
            }
        }
    }

    fun updateUI(isRefresh: Boolean, lstNovel: List<NovelDetailBean>) {
        val mutableList = mutableListOf<NovelDetailBean>()
        mutableList.addAll(lstNovel)
        // A refresh starts the paging again, so it turns load-more back on first.
        if (isRefresh) mRefreshLayout.setEnableLoadmore(true)
        // With 20 items load-more stays on; with 13 items it turns off. A last page of exactly 20
        // leaves load-more on until the next request returns fewer.
        if (mutableList.size < size) {
            mRefreshLayout.setEnableLoadmore(false)
        }
        if (isRefresh) {
            // setData replaces the list, while addData appends to it.
            adapter.setData(mutableList)
            mRefreshLayout.finishRefresh()
        } else {
            adapter.addData(mutableList)
            mRefreshLayout.finishLoadmore()
        }
        // The check uses the adapter's whole list, not just this page, so an empty load-more keeps
        // earlier items visible.
        if (adapter.dataList.size > 0) {
            layNone.visibility = View.GONE
        } else {
            layNone.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode runs the handler on the main thread, where getData and its UI calls expect to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: EventBusRefreshMyStory) {
        // A null or empty tag is ignored; only the exact tag below triggers a reload.
        if (TextUtils.isEmpty(event.tag)) return
        if (event.tag == "refresh_my_story") {
            getData(true)
        }
    }
}

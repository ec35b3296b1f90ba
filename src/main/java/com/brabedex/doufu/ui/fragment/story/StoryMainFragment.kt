/*
 * Shows a paged list of story entries fetched from the URL given in the arguments, with
 * pull-to-refresh and load-more. onCreateView wires the list to the refresh layout and then starts
 * an automatic refresh. Both gestures call getData, which requests one page and passes the parsed
 * items to updateUI. The page counter is the shared state: a refresh resets it to 1, and each
 * parsed response advances it.
 */
package com.brabedex.doufu.ui.fragment.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.brabedex.doufu.R
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.ui.adapter.StoryAdapter
import com.brabedex.doufu.ui.fragment.DiaobaoBaseFragment
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

class StoryMainFragment : DiaobaoBaseFragment() {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var layNone: View
    lateinit var url: String
    lateinit var adapter: StoryAdapter
    /**
     * Page size: it is sent as the size parameter, and updateUI compares against it to tell
     * whether another page may exist.
     */
    val size = 20
    /**
     * The next page to request, starting at 1.
     */
    var page = 1

    companion object {
        /**
         * onCreateView reads back the URL stored here under the URL key and fails without it, so
         * the fragment must be created through this method.
         */
        fun newInstance(url: String): StoryMainFragment {
            val fragment = StoryMainFragment()
            val bundle = Bundle()
            bundle.putString("URL", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_story_main, container, false)
        mRecyclerView = rootView.findViewById(com.doufuyuedu.international.R.id.mRecyclerView)
        mRefreshLayout = rootView.findViewById(com.doufuyuedu.international.R.id.mRefreshLayout)
        layNone = rootView.findViewById(com.doufuyuedu.international.R.id.layNone)


        url = arguments!!.get("URL") as String
        adapter = StoryAdapter(context!!)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter

        mRefreshLayout.setOnRefreshListener {
            getData(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            getData(false)
        }
        // Fires the refresh listener, so the first page loads without a user gesture. The adapter
        // is attached before this so that results have somewhere to go.
        mRefreshLayout.autoRefresh()

        return rootView

    }

    fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }

        val dataMap = mutableMapOf<String, Any>()
        dataMap["size"] = size
        dataMap["page"] = page

        TFHttpUtil.requestGet(url, dataMap) { data, errorMsg ->
            try {
                var dataJsonObject = data.getJSONObject("data")
                // The counter moves on as soon as the data object is read, so the next load-more
                // asks for the page after this one.
                page++
                var dataList = dataJsonObject.getJSONArray("list")
                var objectArray = GsonUtil.jsonToList(
                        dataList.toJSONString(),
                        Array<NovelDetailBean>::class.java
                )
                this.updateUI(isRefresh, objectArray)
            } catch (ex: Exception) {
                // A failed or malformed response leaves the list as it was; the loading ends with
                // the server's message or the app's failure text.
                ex.printStackTrace()
                mRefreshLayout.finishRefresh()
                mRefreshLayout.finishLoadmore()
                appToast(DiaobaoUtil.getErrorTips(data))
            }
        }
    }

    fun updateUI(isRefresh: Boolean, dataList: List<NovelDetailBean>) {
        val data = ArrayList(dataList)
        // A refresh starts the paging again, so it turns load-more back on first.
        if (isRefresh) mRefreshLayout.setEnableLoadmore(true)
        // A page shorter than the page size marks the end of the list. For example, 12 items
        // against 20 turns load-more off until the next refresh.
        if (data.size < size) {
            mRefreshLayout.setEnableLoadmore(false)
        }

        if (isRefresh) {
            adapter.setData(data)
            mRefreshLayout.finishRefresh()
        } else {
            adapter.addData(data)
            mRefreshLayout.finishLoadmore()
        }

        // The empty view follows the adapter's whole list, not just this page, so a short
        // load-more after earlier pages keeps it hidden.
        if (adapter.dataList.size > 0) {
            layNone.visibility = View.GONE
        } else {
            layNone.visibility = View.VISIBLE
        }
    }
}

/*
 * Shows a paged list of purchase records fetched from an endpoint passed in through the "data"
 * argument. Refresh and load-more callbacks on the SmartRefreshLayout call getData. getData sends
 * the page size and the cursor last, then passes the parsed beans to updateUI, and a refresh
 * restarts from last = 0. updateUI replaces or appends adapter rows, turns load-more off on a
 * short page and toggles the empty view. Rows have no click handling.
 */
package com.brabedex.doufu.ui.fragment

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
import com.brabedex.doufu.model.novel.bean.BuyCoinRecordBean
import com.brabedex.doufu.ui.adapter.BuyCoinRecordAdapter
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

class BuyCoinRecordFragment : DiaobaoBaseFragment() {
    /**
     * Request URL, taken from the "data" argument that newInstance sets; it stays empty when that
     * key is absent.
     */
    var url = ""
    lateinit var mRecyclerView: RecyclerView
    lateinit var adapter: BuyCoinRecordAdapter
    /**
     * Cursor echoed back from each response and sent on the next load-more.
     */
    var last = 0
    val size = 20
    lateinit var waitDialog: WaitDialog
    lateinit var layNone: View
    lateinit var mRefreshLayout: SmartRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the auto-pay layout, so that layout must keep the mRecyclerView, mRefreshLayout
        // and layNone ids.
        val view = inflater.inflate(R.layout.fragment_auto_pay, container, false)
        mRecyclerView = view.findViewById(R.id.mRecyclerView)
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout)
        val bundle = arguments
        if (bundle != null && bundle.containsKey("data")) {
            url = bundle.getString("data")!!
        }
        waitDialog = WaitDialog(context, R.style.updateDialog)
        layNone = view.findViewById(R.id.layNone)
        adapter = BuyCoinRecordAdapter(context!!)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter
        mRefreshLayout.setOnRefreshListener {
            getData(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            getData(false)
        }
        // Fires the refresh listener to load the first page after the listeners are registered.
        mRefreshLayout.autoRefresh()
        return view
    }

    companion object {
        fun newInstance(url: String): BuyCoinRecordFragment {
            val fragment = BuyCoinRecordFragment()
            val bundle = Bundle()
            bundle.putString("data", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            last = 0
        }
        val map = mutableMapOf<String, Any>()
        // Only paging parameters are sent; unlike the auto-pay list, there is no object_type.
        map["size"] = size
        map["last"] = last
        TFHttpUtil.requestGet(
                url, map
        ) { jsonObject, error ->
            try {
                val data = jsonObject.getJSONObject("data")
                // last is updated before the list is parsed, so it moves forward even if parsing
                // then fails.
                last = data.getIntValue("last")
                val list =
                        GsonUtil.jsonToList(data.getJSONArray("list").toJSONString(), Array<BuyCoinRecordBean>::class.java)
                updateUI(isRefresh, list)
                waitDialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
                // The catch finishes both indicators because it does not check isRefresh.
                mRefreshLayout.finishRefresh()
                mRefreshLayout.finishLoadmore()
                waitDialog.dismiss()
                // The toast text is derived from the same response object that failed to parse.
                appToast(DiaobaoUtil.getErrorTips(jsonObject))
            }
        }
    }

    fun updateUI(
            isRefresh: Boolean,
            list: List<BuyCoinRecordBean>
    ) {
        val resultList = ArrayList(list)
        // A refresh starts the paging again, so it turns load-more back on first.
        if (isRefresh) mRefreshLayout.setEnableLoadmore(true)
        // A page of fewer than 20 rows, for example 7, ends paging until the next refresh turns
        // load-more back on.
        if (resultList.size < size) {
            mRefreshLayout.setEnableLoadmore(false)
        }
        if (isRefresh) {
            adapter.setData(resultList)
            mRefreshLayout.finishRefresh()
        } else {
            adapter.addData(resultList)
            mRefreshLayout.finishLoadmore()
        }
        // Checks the adapter's full list, not just this page, so the empty view shows only when no
        // rows exist at all.
        if (adapter.dataList.size > 0) {
            layNone.visibility = View.GONE
        } else {
            layNone.visibility = View.VISIBLE
        }
    }
}

/*
 * Shows a paged list of the user's auto-pay entries of one object type and lets the user cancel
 * one. onCreateView wires a SmartRefreshLayout whose refresh and load-more callbacks call getData.
 * getData requests a page using the shared cursor last and hands the parsed beans to updateUI.
 * Tapping a row opens a confirm dialog through toastDialog, and confirming calls cancelAutoPay,
 * which reloads from the first page when the server reports success. The wait dialog is shown only
 * for a cancellation and closes when the follow-up reload ends or the cancel fails.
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
import com.brabedex.doufu.model.novel.bean.AutoPayBean
import com.brabedex.doufu.ui.adapter.AutoPayAdapter
import com.brabedex.doufu.ui.adapter.BaseRecyclerAdappter
import com.brabedex.doufu.ui.dialog.DoubleBtnTiptDialog
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

/**
 * 自动支付小说
 */
class AutoPayNovelFragment : DiaobaoBaseFragment() {
    /**
     * Sent as object_type in both the list and the cancel request; it is 18 unless the "type"
     * argument overrides it.
     */
    var type = 18
    lateinit var mRecyclerView: RecyclerView
    lateinit var adapter: AutoPayAdapter
    /**
     * Paging cursor from the server: it is reset to 0 on refresh and replaced by each page's
     * returned last, which the next load-more sends back.
     */
    var last = 0
    /**
     * Page size; updateUI treats a page shorter than this as the final one.
     */
    val size = 20
    lateinit var waitDialog: WaitDialog
    lateinit var layNone: View
    lateinit var mRefreshLayout: SmartRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_auto_pay, container, false)
        mRecyclerView = view.findViewById(R.id.mRecyclerView)
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout)
        val bundle = arguments
        // Arguments are read before autoRefresh below, so even the first request uses the passed
        // type.
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getInt("type")
        }
        waitDialog = WaitDialog(context, R.style.updateDialog)
        layNone = view.findViewById(R.id.layNone)
        adapter = AutoPayAdapter(context!!)
        adapter.setOnItemClickListener(
                object : BaseRecyclerAdappter.OnItemClickListener<AutoPayBean> {
                    override fun onClick(item: AutoPayBean, position: Int) {
                        val bookId = item.object_id
                        toastDialog(bookId)
                    }
                })
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter
        mRefreshLayout.setOnRefreshListener {
            getData(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            getData(false)
        }
        // Fires the refresh listener, so the first page loads through getData(true) once the
        // listeners above are registered.
        mRefreshLayout.autoRefresh()
        return view
    }

    companion object {
        fun newInstance(type: Int): AutoPayNovelFragment {
            val fragment = AutoPayNovelFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun toastDialog(id: Int) {
        // If the fragment is no longer attached, context is null and no dialog appears.
        val dialog = context?.let {
            DoubleBtnTiptDialog(it, R.style.updateDialog, "取消自动购买", "是否取消自动购买该作品？", "确定") {
                cancelAutoPay(id)
            }
        }
        dialog?.show()
    }

    fun cancelAutoPay(id: Int) {
        // Stays visible through the follow-up getData(true), which dismisses it when that reload
        // succeeds or fails.
        waitDialog.show()
        val map = mutableMapOf<String, Any>()
        map["object_type"] = type
        map["object_id"] = id
        TFHttpUtil.requestPost("https://api.reader.example/post/remove_auto_pay", map) { jsonObject, error ->
            try {
                // A missing data object throws and lands in the catch, which gives the same
                // failure toast as is_ok being false.
                if (jsonObject.getJSONObject("data").getBooleanValue("is_ok"))
                    getData(true)
                else {
                    appToast("取消失败")
                    waitDialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                appToast("取消失败")
                waitDialog.dismiss()
            }
        }
    }

    fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            last = 0
        }
        val map = mutableMapOf<String, Any>()
        map["object_type"] = type
        map["size"] = size
        map["last"] = last
        TFHttpUtil.requestGet(
                "https://api.reader.example/getMyAutoPays", map
        ) { jsonObject, error ->
            try {
                val data = jsonObject.getJSONObject("data")
                // The cursor is stored before the list is parsed, so a page whose list then fails
                // to parse still advances last.
                last = data.getIntValue("last")
                val list =
                        GsonUtil.jsonToList(data.getJSONArray("list").toJSONString(), Array<AutoPayBean>::class.java)
                updateUI(isRefresh, list)
                waitDialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
                // The catch does not check isRefresh, so it finishes both the refresh and the
                // load-more indicator.
                mRefreshLayout.finishRefresh()
                mRefreshLayout.finishLoadmore()
                waitDialog.dismiss()
                appToast(DiaobaoUtil.getErrorTips(jsonObject))
            }
        }
    }

    fun updateUI(
            isRefresh: Boolean,
            list: List<AutoPayBean>
    ) {
        val resultList = ArrayList(list)
        // A refresh starts the paging again, so it turns load-more back on first.
        if (isRefresh) mRefreshLayout.setEnableLoadmore(true)
        // For example, 12 items with size 20 disables load-more, while exactly 20 leaves it on, so
        // one more request may return an empty page.
        if (resultList.size < size) {
            mRefreshLayout.setEnableLoadmore(false)
        }
        // A refresh replaces the adapter contents and a load-more appends to them.
        if (isRefresh) {
            adapter.setData(resultList)
            mRefreshLayout.finishRefresh()
        } else {
            adapter.addData(resultList)
            mRefreshLayout.finishLoadmore()
        }
        // The empty view depends on the adapter's total, so an empty load-more page keeps it
        // hidden while earlier rows remain.
        if (adapter.dataList.size > 0) {
            layNone.visibility = View.GONE
        } else {
            layNone.visibility = View.VISIBLE
        }
    }
}

/*
 * Shows the user's collected novels in a paged list with pull-to-refresh, a two-option sort filter
 * and actions on each item. Refresh and load-more both go through getData, which sends the paging
 * cursor `last` and the sort key `order`, then passes the parsed page to updateList. updateList
 * either replaces or appends the adapter data. Picking a sort option sets `order` and triggers a
 * refresh, which resets `last` to 0. An item's right button opens a bottom sheet whose delete path
 * asks for confirmation and then calls cancelCollect, which removes the row once the server
 * reports success.
 */
package com.brabedex.doufu.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brabedex.doufu.R
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.BaseRecyclerViewAdapter
import com.brabedex.doufu.ui.adapter.CollectNovelAdapter
import com.brabedex.doufu.ui.adapter.FilterAdapter
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpError
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.activity_my_collect_novel.*

class MyCollectNovelActivity : DiaobaoBaseActivity() {

    lateinit var waitDialog: WaitDialog

    lateinit var adapter: CollectNovelAdapter

    var size = 20
    // Sort key sent to the server. It starts at 1 to match the filter item that begins selected.
    var order = 1
    // Paging cursor returned by the server, where 0 asks for the first page. For example, a
    // refresh sends 0, the reply's last value is stored, and the next load-more sends that value.
    var last: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect_novel)
        initView()
    }


    fun initView(){
        tvTitle.text = "收藏"
        layNone.visibility = View.GONE

        waitDialog = WaitDialog(this, R.style.updateDialog)

        val filterAdapter = FilterAdapter(this)
        rvFilter.layoutManager = LinearLayoutManager(this)
        rvFilter.adapter = filterAdapter

        val list = ArrayList<FilterAdapter.FilterItem>()
        // Each item's key becomes order when it is picked, and only the first item starts
        // selected.
        list.add(FilterAdapter.FilterItem(getString(R.string.use_update_time),1,true))
        list.add(FilterAdapter.FilterItem(getString(R.string.use_collect_time),0,false))
        filterAdapter.setData(list)
        layFilterBar.setOnClickListener{
            if(rvFilter.visibility == View.VISIBLE) dismissFilterView()
            else showFilterView()
        }
        filterAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<FilterAdapter.FilterItem> {
            override fun onItemClick(item: FilterAdapter.FilterItem, position: Int) {
                // Marks only the tapped row as selected, so the list shows a single choice.
                filterAdapter.dataList.forEachIndexed { index, filterItem ->
                    filterItem.isSelect = (position == index)
                }
                tvFilterTitle.text = item.title
                filterAdapter.notifyDataSetChanged()
                dismissFilterView()
                order = item.key
                // autoRefresh leads to the refresh listener, so the list reloads from the first
                // page with the new order.
                mRefreshLayout.autoRefresh()
            }
        })



        adapter = CollectNovelAdapter(this)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter

        mRefreshLayout.autoRefresh()

        // The adapter position is carried through to the delete request so that row can be removed
        // after success.
        adapter.setOnRightBtnClickListener { item: CollectNovel, nubmer: Int ->
            toastMoreDialog(item, nubmer)
        }

        mRefreshLayout.setOnRefreshListener {
            getData(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            getData(false)
        }

        layFilterBg.setOnClickListener{
            dismissFilterView()
        }
    }

    // A new bottom sheet is built on each tap. Views looked up with ?. simply get no listener if
    // the layout lacks them.
    fun toastMoreDialog(item: CollectNovel, position: Int) {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_collect_more)
        dialog.findViewById<TextView>(R.id.tvNovelDetail)?.setOnClickListener {
            NovelDetailsActivity.startActivity(this, item.id)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvDelete)?.setOnClickListener {
            toastDeleteDialog(item.id, position)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(com.doufuyuedu.international.R.id.tvCancel)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    // Only the positive button sends the cancel request, and both buttons close the dialog.
    fun toastDeleteDialog(itemId: Int, position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.delete_book_tips))
        builder.setTitle(getString(R.string.tip))
        builder.setPositiveButton(getString(R.string.sure)) { dialog, _ ->
            cancelCollect(itemId, position)
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    // The background and the list are shown and hidden together, and tapping the background hides
    // both.
    fun showFilterView(){
        layFilterBg.visibility = View.VISIBLE
        rvFilter.visibility = View.VISIBLE
    }

    fun dismissFilterView(){
        layFilterBg.visibility = View.GONE
        rvFilter.visibility = View.GONE
    }


    fun cancelCollect(itemId: Int, position: Int) {
        waitDialog.show()
        // The id is sent wrapped in brackets as a one-element list, so 42 becomes "[42]".
        val map = mapOf(
                "ids" to "[" + itemId + "]",
                "object_type" to 18 // 为18的是小说收藏
        )
        TFHttpUtil.requestPost("/Collect/cancelCollects", map) { result: JSONObject?, error: TFHttpError? ->
            try {
                val data = result?.getJSONObject("data")
                // A missing result or data object yields 0 and is treated as a failure.
                val res = data?.getIntValue("res") ?: 0
                if (res > 0) {
                    // Removes by the position captured when the sheet opened.
                    adapter.dataList.removeAt(position)
                    adapter.notifyDataSetChanged()
                    if (adapter.dataList.size == 0) {
                        layNone.visibility = View.VISIBLE
                    }
                    getString(R.string.delete_success).appToast()
                } else {
                    getString(R.string.delete_fail).appToast()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // This runs after the try/catch, so the wait dialog closes whether parsing succeeded
            // or threw.
            waitDialog.dismiss()
        }
    }

    fun getData(refresh: Boolean) {
        if (refresh) {
            last = 0
        }
        val map = mapOf(
                "size" to 20,
                "object_type" to 18,
                "last" to last,
                "order" to order//排序方式 1更新时间 0收藏时间
        )
        TFHttpUtil.requestGet("/Collect/getCollects", map) { result: JSONObject?, error: TFHttpError? ->
            try {
                // result!! throws when the result is null, and the catch below then stops the
                // indicator.
                val listStr = result!!.getJSONObject("data").getJSONArray("list").toJSONString()
                last = result.getJSONObject("data").getIntValue("last")
                val list = GsonUtil.jsonToList(listStr, Array<CollectNovel>::class.java)
                updateList(refresh, list)
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Without this, the refresh or load-more indicator would keep spinning after an
                // error.
                if (refresh) mRefreshLayout.finishRefresh() else mRefreshLayout.finishLoadmore()
            }
        }
    }

    fun updateList(refresh: Boolean, _list: List<CollectNovel>) {
        // A page shorter than the 20 requested in getData is taken as the last one, so load-more
        // is turned off. For example, 7 items ends paging.
        if (_list.size < 20) {
            mRefreshLayout.finishLoadmoreWithNoMoreData()
        }
        val list = ArrayList(_list)
        if (refresh) {
            // The placeholder shows when the new first page is empty.
            if (list.size == 0) {
                layNone.visibility = View.VISIBLE
            } else {
                layNone.visibility = View.GONE
            }
            // A refresh replaces the adapter data, while a load-more appends to it.
            adapter.setData(list)
            mRefreshLayout.finishRefresh()
        } else {
            adapter.addDatas(list)
            mRefreshLayout.finishLoadmore()
        }
    }

    companion object {
        /**
         * Launches this screen with title stored under the "data" extra.
         */
        fun startActivity(context: Context, title: String) {
            val intent = Intent()
            intent.setClass(context, MyCollectNovelActivity::class.java)
            intent.putExtra("data", title)
            context.startActivity(intent)
        }
    }

    // One collected novel, filled from an entry of the response's list array by
    // GsonUtil.jsonToList.
    data class CollectNovel(
            val id: Int,
            var topic_title: String,
            val with_image_w: String,
            val article_num: Int,
            val author_name: String,
            val with_image: String,
            val position: Int,
            val images: List<ImageBean>
    )

     data class ImageBean(
            val imgUrl: String,
            val path: String
    )
}

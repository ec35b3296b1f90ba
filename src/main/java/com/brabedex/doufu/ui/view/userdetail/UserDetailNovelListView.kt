/*
 * Displays a user's novel list in a non-scrolling RecyclerView, with a book count and a "more"
 * entry that opens a Weex page. setData parses the payload, builds the adapter and wires two
 * refresh triggers: the adapter's OnRefreshDataListener and the "TFUserDetailNovelListRefresh"
 * notification. Both call refreshData with the more_url and list size captured at setData time,
 * and that method GETs fresh data and hands it to the adapter.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.model.user.NovelListBean
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.ui.adapter.UserDetailNovelListAdapter
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpError
import com.brabedex.doufu.weex.http.TFHttpUtil
import com.brabedex.doufu.weex.notification.QLXNotificationCenter
import java.util.HashMap

class UserDetailNovelListView(context: Context) : LinearLayout(context) {

    /**
     * Replaced on each setData call; refreshData writes to whichever adapter is current when its
     * response arrives.
     */
    var adapter: UserDetailNovelListAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_user_detail_novel_list, null)
        addView(view)
    }

    fun setData(uid: Int, data: ListItem) {
        try {
            val novelListBeanStr = Gson().toJson(data.data)
            val bean = GsonUtil.parseJsonWithGson(novelListBeanStr, NovelListBean::class.java)

            findViewById<TextView>(R.id.tvCount).text = "(" + bean.count + "本)"

            val listener = object : UserDetailNovelListAdapter.OnRefreshDataListener {
                override fun update() {
                    // Reuses the original list size as the request size: a first page of 3 books
                    // always asks for 3, even if the adapter later holds a different number.
                    refreshData(bean.more_url, bean.list.size)
                }
            }
            adapter = UserDetailNovelListAdapter(context, uid, listener)
            adapter?.setData(bean.list)

            val linearLayoutManager = object : LinearLayoutManager(context){
                // The list never scrolls on its own.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

            // Only ever hidden here, never made visible again, so a reused view keeps it gone
            // after a count of 3 or less; its click listener is still set below.
            if (bean.count <= 3){
                findViewById<LinearLayout>(R.id.layMore).visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.layMore).setOnClickListener {
                val params = HashMap<String, Any>()
                params["more_url"] = bean.more_url
                params["uid"] = uid
                SimpleWeexActivity.startActivity(context, "vue/user/TFUserNovelList.js", params)
            }

            // Registers this view as observer for the refresh notification; each setData call
            // registers again with the newly captured url and size.
            QLXNotificationCenter.getInstance().addNotify(
                "TFUserDetailNovelListRefresh", this
            ){ name, `object`->
                refreshData(bean.more_url, bean.list.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 网络拉取本地数据
     */
    private fun refreshData(url: String, size: Int) {
        val params = HashMap<String, Any>()
        params["size"] = size
        TFHttpUtil.requestGet(url, params) { response: JSONObject?, e: TFHttpError? ->
            try {
                // A null response makes this !! throw, which the catch swallows, so nothing is
                // updated.
                val status = response!!.getInteger("status")
                // Only status 0 counts as success; a missing status is read as null and ignored.
                if (null != status && status == 0) { // status可能为null
                    val data = response.getJSONObject("data")
                    // Without a "list" key the adapter keeps its current data.
                    if (data.containsKey("list")) {
                        val novels = getNovelListData(data)
                        adapter?.setData(novels)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun getNovelListData(data: JSONObject): MutableList<NovelBean> {
        val arr = data.getJSONArray("list")
        val jsonStr = arr.toString()
        // Converts the fastjson array to text and then parses it with Gson into NovelBean objects,
        // so field mapping follows Gson's rules for NovelBean.
        return GsonUtil.jsonToList(jsonStr, Array<NovelBean>::class.java)
    }

}

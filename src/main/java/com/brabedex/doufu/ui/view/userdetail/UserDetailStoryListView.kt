/*
 * Renders a user's novel list section. setData parses the ListItem payload into a NovelListBean,
 * shows the count, and hands the list to a new UserDetailStoryAdapter on a RecyclerView whose
 * layout manager refuses to scroll vertically. It also wires the "more" row to a Weex page. It
 * subscribes this view to the "TFUserDetailNovelListRefresh" notification; on each such
 * notification, refreshData fetches the list again and replaces the adapter's data.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.model.user.NovelListBean
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.ui.adapter.UserDetailStoryAdapter
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil
import com.brabedex.doufu.weex.notification.QLXNotificationCenter

class UserDetailStoryListView : LinearLayout {
    /**
     * Replaced by every setData call, and refreshData writes to whichever adapter is current; it
     * stays null until setData runs.
     */
    var adapter: UserDetailStoryAdapter? = null
    constructor(context: Context) : super(context){
        initView()
    }

    private fun initView(){
        addView(LayoutInflater.from(this.context).inflate(R.layout.view_user_detail_story_list, null))
    }

    fun setData(uid: Int, data: ListItem){
        try {
            val itemInfoStr = Gson().toJson(data.data)
            val bean = GsonUtil.parseJsonWithGson(itemInfoStr, NovelListBean::class.java)

            findViewById<TextView>(R.id.tvCount).text = "(${bean.count}本)"
            adapter = UserDetailStoryAdapter(context)
            adapter?.setData(bean.list)
            // the list does not scroll on its own
            val manager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager
            findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
            // The "more" row is hidden when there are 3 or fewer novels, so a count of 3 hides it
            // and 4 keeps it. Nothing here sets it back to VISIBLE.
            if(bean.count <= 3){
                findViewById<LinearLayout>(R.id.layMore).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.layMore).setOnClickListener {
                val map = hashMapOf<Any, Any?>()
                map["more_url"] = bean.more_url
                map["uid"] = uid
                map["single_page"] = 1
                SimpleWeexActivity.startActivity(context, "vue/user/TFUserNovelList.js", map)
            }
            // The lambda captures this call's bean, so a refresh reuses its more_url and its list
            // size. If 3 novels were listed, the refresh requests size=3.
            QLXNotificationCenter.getInstance().addNotify("TFUserDetailNovelListRefresh", this){s,o->
                refreshData(bean.more_url, bean.list.size)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    private fun refreshData(url: String, size: Int) {
        val map = mutableMapOf<Any,Any?>()
        map["size"] = size
        // The adapter is updated only when status is 0 and the data object has a "list" key;
        // otherwise the list is left unchanged. The callback's error argument is not read. A null
        // response or a missing data object throws inside the try and is printed.
        TFHttpUtil.requestGet(url, map) {jsonObject, e ->
            try {
                val status = jsonObject.getInteger("status")
                if (status != null && status == 0) {
                    val data = jsonObject.getJSONObject("data")
                    if(data.containsKey("list")){
                        val list = GsonUtil.jsonToList(data.getJSONArray("list").toString(), Array<NovelBean>::class.java)
                        adapter?.setData(list)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

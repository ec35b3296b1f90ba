/*
 * Shows NovelBookListBean book lists as rows with a rounded cover, title, description, status text
 * and the owner's nickname, taking each item from the base class's dataList. Tapping a row opens
 * SimpleWeexActivity on a fixed script path, with the list's id as its only parameter.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.model.novel.bean.NovelBookListBean
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.util.GlideUtil
import java.util.HashMap

class NovelBookListAdapter(context: Context) :
    BaseRecyclerAdappter<NovelBookListBean, NovelBookListAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_novel_book_list, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        // GlideUtil draws the cover with corners rounded to radius 5.
        GlideUtil.displayRoundImage(holder.itemView.findViewById<ImageView>(R.id.ivCover), bean.cover, radius = 5)
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.desc
        holder.itemView.findViewById<TextView>(R.id.tvInfo).text = bean.status_info
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = bean.user.nickname

        holder.itemView.setOnClickListener {
            // A fresh map is built on each click and holds only the key id, so the Weex page
            // receives the id of the bean bound to this row.
            val map = HashMap<String, Any?>()
            map["id"] = bean.id
            SimpleWeexActivity.startActivity(
                mContext,
                "vue/booklist/TFBookListInfo.js",
                map
            )
        }
    }
}

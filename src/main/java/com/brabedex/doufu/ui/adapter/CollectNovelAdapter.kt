/*
 * Fills rows for collected novels with title, author, reading progress and cover. A row tap opens
 * the novel's detail screen. A tap on the "more" area goes to whichever OnRightBtnClickListener
 * was set. Every bind rewrites each field, including empty author and unread state, so recycled
 * rows show no stale data.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.MyCollectNovelActivity
import com.brabedex.doufu.ui.activity.NovelSectionDetailsActivity
import com.brabedex.doufu.util.GlideUtil

//数据适配器
class CollectNovelAdapter(context: Context) : BaseRecyclerViewAdapter<MyCollectNovelActivity.CollectNovel, CollectNovelAdapter.ViewHolder>(context) {

    /**
     * Stays null until setOnRightBtnClickListener is called. While it is null, taps on the more
     * area do nothing.
     */
    var mRightBtnClickListener: OnRightBtnClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_collect_novel, parent, false)).apply {
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.topic_title
        if (!bean.author_name.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tvAuthor).text = bean.author_name
        } else {
            // An empty author is written explicitly so that a reused row does not keep the
            // previous novel's author.
            holder.itemView.findViewById<TextView>(R.id.tvAuthor).text = ""
        }
        // Progress shows only for a positive position. Position 3 with article_num 20 yields the
        // read string followed by "：3/20章"; zero or less shows the unread string.
        if (bean.position > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvState).text = mContext.getString(R.string.read) + "：${bean.position}/${bean.article_num}章"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvState).text = mContext.getString(R.string.un_read)
        }
        // The first image path is used when present. A null list, an empty list or a null first
        // entry falls back to with_image_w.
        if (bean.images == null || bean.images.isEmpty() || bean.images[0] == null) {
            GlideUtil.displayImage(mContext, holder.itemView.findViewById<ImageView>(R.id.ivCover), bean.with_image_w)
        } else {
            GlideUtil.displayImage(mContext, holder.itemView.findViewById<ImageView>(R.id.ivCover), bean.images[0].path)
        }
        holder.itemView.setOnClickListener {
            // The same novel id is passed as both string arguments.
            NovelSectionDetailsActivity.startActivity(mContext, bean.id.toString(), bean.id.toString())
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.layMore).setOnClickListener {
            // Reports the collected item and the adapter position captured when this row was last
            // bound.
            mRightBtnClickListener?.onItemClick(bean, position)
        }

    }

    fun setOnRightBtnClickListener(listener: OnRightBtnClickListener) {
        mRightBtnClickListener = listener
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnRightBtnClickListener {
        fun onItemClick(item: MyCollectNovelActivity.CollectNovel, position: Int)
    }

}

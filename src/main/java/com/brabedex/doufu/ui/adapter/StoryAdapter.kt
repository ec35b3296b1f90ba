/*
 * Binds novel detail beans into single-page story cards showing the title, the description with
 * whitespace stripped, the author's grade and round avatar, the read count and up to two tag
 * chips. Tapping a tag opens the tag screen through TagsUtil, and tapping the card opens
 * StoryDetailsActivity with the novel id.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.ktexpand.format
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.TagsUtil
import kotlinx.android.synthetic.main.adapter_story.view.*

/**
 * 单页面故事
 */
class StoryAdapter(context: Context) :
    BaseRecyclerAdappter<NovelDetailBean, StoryAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(mContext).inflate(R.layout.adapter_story,null)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val novelBean = dataList[position]
        holder.itemView.tvTitle.text = novelBean.title
        /**
         * Every run of whitespace, including line breaks, is removed, so a description of "a b\nc"
         * shows as "abc".
         */
        holder.itemView.tvContent.text = novelBean.description.replace("\\s+".toRegex(), "")
        holder.itemView.layUserGrade.setData(novelBean.user, false)
        GlideUtil.displayCircleImage(holder.itemView.ivHead, novelBean.user.head)
        /**
         * The count is converted to Int before the format extension is applied and the 阅读 suffix
         * is added.
         */
        holder.itemView.tvReadTime.text = "${novelBean.read_times.toInt().format()}阅读"
        val tags = novelBean.tags
        /**
         * Holders are recycled, so each branch sets the visibility of both chips. With three tags
         * only the first two are shown, and with no tags both chips are hidden but keep their
         * space.
         */
        if (tags.isNotEmpty() && tags.size > 0) {
            holder.itemView.tvTag1.visibility = View.VISIBLE
            holder.itemView.tvTag1.text = tags[0].name
            holder.itemView.tvTag1.setOnClickListener {
                TagsUtil.openWeexTagActivity(mContext, tags[0].name, 18, 1)
            }
            if (tags.size > 1) {
                holder.itemView.tvTag2.visibility = View.VISIBLE
                holder.itemView.tvTag2.text = tags[1].name
                holder.itemView.tvTag2.setOnClickListener {
                    TagsUtil.openWeexTagActivity(mContext, tags[1].name, 18, 1)
                }
            } else {
                holder.itemView.tvTag2.visibility = View.INVISIBLE
            }
        } else {
            holder.itemView.tvTag1.visibility = View.INVISIBLE
            holder.itemView.tvTag2.visibility = View.INVISIBLE
        }
        /**
         * The whole card opens the story page for this bean's id.
         */
        holder.itemView.setOnClickListener {
            StoryDetailsActivity.startActivity(mContext, novelBean.id)
        }
    }

}

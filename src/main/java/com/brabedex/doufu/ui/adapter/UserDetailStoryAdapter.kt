/*
 * Binds a user's stories into RecyclerView rows showing the title, a whitespace-free description,
 * the tip text and up to two tags. Each tag opens a Weex tag page for its name, and tapping the
 * row opens StoryDetailsActivity with the story id.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity
import com.brabedex.doufu.util.TagsUtil

class UserDetailStoryAdapter(context:Context):BaseRecyclerAdappter<NovelBean,UserDetailStoryAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_detail_story, null)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text=bean.topic_title
        // strip all whitespace from the description
        holder.itemView.findViewById<TextView>(R.id.tvContent).text=Regex("\\s+").replace(bean.description,"")
        holder.itemView.findViewById<TextView>(R.id.tvReadTime).text=bean.tipTxt
        // Missing tags are set INVISIBLE rather than GONE, so the tag slots keep their space. Each
        // branch sets both tags because recycled rows may still carry an earlier story's tags.
        val tags = bean.tags
        if (tags.isNotEmpty())
        {
            if (tags.size>0)
            {
                holder.itemView.findViewById<TextView>(R.id.tvTag1).visibility=View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvTag1).text=tags[0].name
                holder.itemView.findViewById<TextView>(R.id.tvTag1).setOnClickListener {
                    // Passes 18 and 1 to TagsUtil.openWeexTagActivity, unlike the novel list,
                    // which calls openTagActivity with only 18.
                    TagsUtil.openWeexTagActivity(mContext, tags[0].name,18,1)
                }
                // With exactly one tag, tvTag1 shows it and tvTag2 stays invisible but keeps its
                // space.
                if (tags.size>1)
                {
                    holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility=View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvTag2).text=tags[1].name
                    holder.itemView.findViewById<TextView>(R.id.tvTag2).setOnClickListener {
                        TagsUtil.openWeexTagActivity(mContext, tags[1].name,18,1)
                    }
                }
                else{
                    holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility=View.INVISIBLE
                }
            }
            else
            {
                holder.itemView.findViewById<TextView>(R.id.tvTag1).visibility=View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility=View.INVISIBLE
            }
        }
        else
        {
            holder.itemView.findViewById<TextView>(R.id.tvTag1).visibility=View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility=View.INVISIBLE
        }
        holder.itemView.setOnClickListener {
            StoryDetailsActivity.startActivity(mContext,bean.id)
        }
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view) {

    }
}

/*
 * Fills each row of the recommendation list from a NovelRecommendBean: title, description, author
 * nickname, cover and up to two tag chips taken from tags2. Tapping a row opens
 * NovelDetailsActivity with the bean id, and tapping a tag opens a tag page through TagsUtil. A
 * cover value that starts with "http" is used as it is, while any other value is prefixed with a
 * fixed image host.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.TagsUtil
import kotlinx.android.synthetic.main.topic_nomal_item.view.*

class NovelRecommendAdapter(context: Context) : BaseRecyclerAdappter<NovelRecommendBean,NovelRecommendAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.topic_nomal_item, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean=  dataList[position]

        holder.itemView.title.text=bean.topic_title  //标题
        holder.itemView.tvDesc.text= bean.description //描述
        holder.itemView.tvAuthorDesc.text=bean.user.nickname //作者
        GlideUtil.displayImage(holder.itemView.ivPic,(if(bean.with_image.startsWith("http")) bean.with_image else  "https://images.example/"+bean.with_image),R.drawable.img_default_loading_l) //封面

        // tags2 is split on single spaces. An empty string yields [""], which fails the check
        // below and hides both chips. "a b c" shows only "a" and "b".
        val tags: List<String> =bean.tags2.split(" ") //标签
        if (tags.isNotEmpty()&&tags[0].isNotEmpty()) {
            holder.itemView.tvTag1.visibility=View.VISIBLE
            holder.itemView.tvTag1.setOnClickListener {
                // The chip passes its own tag text to TagsUtil, along with the fixed arguments 18
                // and "".
                TagsUtil.openWeexTagActivity(mContext, tags[0], 18, "")
            }
            holder.itemView.tvTag1.text=tags[0]
            if (tags.size > 1) {
                holder.itemView.tvTag2.visibility=View.VISIBLE
                holder.itemView.tvTag2.setOnClickListener {
                    TagsUtil.openWeexTagActivity(mContext, tags[1], 18, "")
                }
                holder.itemView.tvTag2.text=tags[1]
            } else {
                // The chip is hidden explicitly because a recycled holder may still show a chip
                // from an earlier row.
                holder.itemView.tvTag2.visibility=View.GONE
            }
        } else {
            holder.itemView.tvTag1.visibility=View.GONE
            holder.itemView.tvTag2.visibility=View.GONE
        }


        holder.itemView.setOnClickListener {
            NovelDetailsActivity.startActivity(mContext,bean.id)//文章跳转
        }

    }

}

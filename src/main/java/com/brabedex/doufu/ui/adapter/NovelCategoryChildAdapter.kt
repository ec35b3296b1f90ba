/*
 * Lists NovelCategoryBean novels with a cover, title, description, author and up to two tappable
 * tags, taking each item from the base class's dataList. Tags open a Weex tag page through
 * TagsUtil, and a tap elsewhere on the row opens NovelDetailsActivity for the novel's id. Both tag
 * views get their visibility set on every bind, so a recycled row does not keep the previous
 * item's tags visible.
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
import com.brabedex.doufu.model.novel.bean.NovelCategoryBean
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.TagsUtil

class NovelCategoryChildAdapter(context: Context) : BaseRecyclerAdappter<NovelCategoryBean, NovelCategoryChildAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_novle_category_layout, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The !! throws NullPointerException if the list holds null at this position.
        val bean = dataList[position]!!
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.des
        holder.itemView.findViewById<TextView>(R.id.tvAuthor).text = bean.author
        // Only the first image is used, so images must hold at least one entry or the index
        // throws.
        GlideUtil.displayRoundImage(
            holder.itemView.findViewById<ImageView>(R.id.ivCover),
            bean.images[0].imgUrl,
            radius = 5,
            defaultImgId = R.drawable.img_default_loading_l
        )
        // With three tags, tvTag1 and tvTag2 show the first two and the third is ignored; with one
        // tag, tvTag2 is hidden.
        val tags = bean.tags
        if (tags.isNullOrEmpty() || tags.size <= 0) {
            holder.itemView.findViewById<TextView>(R.id.tvTag1).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvTag1).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvTag1).setOnClickListener {
                // Each tag click passes that tag's name along with the same fixed extra arguments
                // that tvTag2 uses.
                TagsUtil.openWeexTagActivity(mContext, tags[0].name, 18, "")
            }
            holder.itemView.findViewById<TextView>(R.id.tvTag1).text = tags[0].name

            if (tags.size > 1) {
                holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvTag2).setOnClickListener {
                    TagsUtil.openWeexTagActivity(mContext, tags[1].name, 18, "")
                }
                holder.itemView.findViewById<TextView>(R.id.tvTag2).text = tags[1].name
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility = View.GONE
            }
        }
        holder.itemView.setOnClickListener {
            NovelDetailsActivity.startActivity(mContext, bean.id)
        }
    }
}

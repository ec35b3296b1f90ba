/*
 * Shows AutoPayBean rows with a cover image and a title. Tapping a row opens a detail screen
 * chosen by object_type, and tapping tvCancel reports the item and its position to the base
 * class's listener. The row click set here replaces the one that super.onBindViewHolder installs,
 * so mOnItemClickListener is reached only through tvCancel.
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
import com.brabedex.doufu.model.novel.bean.AutoPayBean
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.util.GlideUtil

class AutoPayAdapter(context: Context) :
    BaseRecyclerAdappter<AutoPayBean, AutoPayAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_auto_pay, null)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // The loading drawable stands in until the cover image arrives.
        GlideUtil.displayImage(
            holder.itemView.findViewById<ImageView>(R.id.ivCover),
            data.info.cover, R.drawable.img_default_loading_l
        )
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = data.info.title
        holder.itemView.setOnClickListener {
            // Only object_type 18 opens NovelDetailsActivity; any other value opens the Weex comic
            // detail page with object_id as the id query parameter.
            if (data.object_type == 18) {
                NovelDetailsActivity.startActivity(mContext, data.object_id)
            } else {
                SimpleWeexActivity.startActivity(
                    mContext,
                    "TFNovel/TFComicDetail.js?id=${data.object_id}",
                    null
                )
            }

        }
        holder.itemView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // position is the one captured at bind time, not looked up again at click time.
            mOnItemClickListener?.onClick(data, position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

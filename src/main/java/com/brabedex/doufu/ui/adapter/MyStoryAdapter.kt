/*
 * Binds NovelDetailBean stories into rows with a title, an update time, an audit-status label and
 * an optional preview link, reading each item from dataList. Each bind fills the row's views and
 * wires three click targets. A tap on the row opens StoryCodeActivity, the preview label opens
 * StoryDetailsActivity, and the more button passes the bean to onRightBtnClickListener. That
 * listener is read at click time, so while it is null those clicks do nothing.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.ktexpand.format
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.ui.activity.story.StoryCodeActivity
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity
import com.brabedex.doufu.util.TimeDateFunction

class MyStoryAdapter(context: Context) : BaseRecyclerAdappter<NovelDetailBean, MyStoryAdapter.ViewHolder>(context) {

    /**
     * Assigned by the adapter's owner; already-bound rows use whatever value is set here when they
     * are clicked.
     */
    var onRightBtnClickListener: OnRightBtnClickListener? = null

    interface OnRightBtnClickListener {
        fun onClick(item: NovelDetailBean, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_story, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
        // update_time is multiplied by 1000 before toDateTime formats it, so a stored 5 reaches it
        // as 5000.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text =
            "更新：${TimeDateFunction.toDateTime(bean.update_time * 1000)}"
        // Statuses 0 and 1 share one grey resource colour, 2 uses a fixed hex colour and 3 another
        // resource colour; any other value sets neither colour nor text.
        when (bean.audit_status) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tvState).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.text_color_8993A3
                    )
                )
                holder.itemView.findViewById<TextView>(R.id.tvState).text =
                    "已发布 阅读：${bean.read_times.toInt().format()}"
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tvState).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.text_color_8993A3
                    )
                )
                holder.itemView.findViewById<TextView>(R.id.tvState).text = "未发布"
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tvState).setTextColor(Color.parseColor("#46BDA8"))
                holder.itemView.findViewById<TextView>(R.id.tvState).text = "审核中"
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tvState).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.text_color_57
                    )
                )
                holder.itemView.findViewById<TextView>(R.id.tvState).text = "审核未通过"
            }
        }

        // The preview link appears only when status and is_recommend both equal 1; a GONE view
        // takes no clicks, so the listener below fires only then.
        if (bean.status == 1 && bean.is_recommend == 1) {
            holder.itemView.findViewById<TextView>(R.id.tvPreview).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPreview).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvPreview).setOnClickListener {
            StoryDetailsActivity.startActivity(mContext, bean.id)
        }
        holder.itemView.findViewById<LinearLayout>(R.id.layMore).setOnClickListener {
            // The position captured at bind time is sent along with the bean.
            onRightBtnClickListener?.onClick(bean, position)
        }
        holder.itemView.setOnClickListener {
            StoryCodeActivity.startActivity(mContext, bean.id)
        }
    }

}

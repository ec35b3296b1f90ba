/*
 * Lists FilterItemBean names as options and colours each by its select flag. The adapter has no
 * click handling, so the caller must change the select flags and refresh the list to move the
 * highlight.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.FilterItemBean
import kotlinx.android.synthetic.main.adapter_order_item_layout.view.*

class OrderItemAdapter(context: Context) : BaseRecyclerAdappter<FilterItemBean,OrderItemAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_order_item_layout, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean=  dataList[position]
        holder.itemView.tvTitle.text=bean.name

        // Both branches set a colour so a recycled row never keeps the previous item's selection
        // colour.
        if(bean.select){
            holder.itemView.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_57))
        }else{
            holder.itemView.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_7))
        }

    }

}

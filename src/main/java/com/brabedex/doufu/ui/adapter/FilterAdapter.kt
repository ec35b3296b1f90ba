/*
 * Shows filter options as rows with a title, where a selected row gets a check icon and a
 * different title color. A row tap goes to the base adapter's item click listener with the item
 * and its position. The adapter never changes isSelect itself, so the caller must update the flags
 * and refresh the list for the check to move.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R

class FilterAdapter(context: Context) : BaseRecyclerViewAdapter<FilterAdapter.FilterItem, FilterAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(mContext).inflate(R.layout.adapter_filter,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item=dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text=item.title
        // Both branches set visibility and color, so a recycled row never keeps the check or color
        // of a previously bound item.
        if(item.isSelect){
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility=View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(mContext,R.color.text_color_57))
        }else{
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(mContext,R.color.text_color_1))
        }
        holder.itemView.setOnClickListener {
            // The safe call means taps do nothing when no listener has been set.
            mItemClickListener?.onItemClick(item,position)
        }
    }
    class ViewHolder(view:View): RecyclerView.ViewHolder(view)
    /**
     * The key defaults to 1 and isSelect to false; only isSelect is mutable, so selection is
     * toggled in place on the same object.
     */
    data class FilterItem(
        val title:String="",
        val key:Int=1,
        var isSelect:Boolean=false
    )
}

/*
 * Generic RecyclerView base that holds a mutable item list and an optional click listener.
 * Subclasses inflate and bind their own rows and call super.onBindViewHolder to get the row click
 * that reports the item and its position. Every change to the list calls notifyDataSetChanged, so
 * the whole list is redrawn each time.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdappter<T, VH : RecyclerView.ViewHolder>(val mContext: Context) :
    RecyclerView.Adapter<VH>() {
    var dataList: MutableList<T> = ArrayList()
    var mOnItemClickListener: OnItemClickListener<T>? = null

    fun setData(sources: List<T>) {
        // If the passed list is a MutableList at runtime, the adapter keeps that same instance, so
        // later edits made through either side are shared; any other list is copied.
        dataList = sources as? MutableList<T> ?: sources.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * 添加数据
     */
    fun addData(sources: List<T>) {
        // Appends after the existing items and then refreshes the whole list, not only the
        // inserted range.
        this.dataList.addAll(sources)
        notifyDataSetChanged()
    }

    fun addData(source: T) {
        this.dataList.add(source)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            // Reads dataList at the position captured when the row was bound.
            mOnItemClickListener?.onClick(dataList[position], position)
        }
    }

    interface OnItemClickListener<in T> {
        fun onClick(item: T, position: Int)
    }

    /**
     * item点击监听
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>) {
        this.mOnItemClickListener = onItemClickListener
    }
}

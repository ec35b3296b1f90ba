/*
 * Keeps a RecyclerView adapter's rows in dataList and forwards row taps to a listener.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/** A list adapter holding its rows in dataList and reporting row taps to mItemClickListener. */
abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(val mContext: Context) :
    RecyclerView.Adapter<VH>() {

    var dataList: MutableList<T> = ArrayList()
    var mItemClickListener: OnItemClickListener<T>? = null

    fun setData(sources: List<T>) {
        // setData copies the given rows, while addDatas appends to the current list.
        dataList = ArrayList(sources)
        notifyDataSetChanged()
    }

    fun addDatas(sources: List<T>) {
        dataList.addAll(sources)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        // A subclass that overrides this without calling super loses the tap handling. The row is
        // read from dataList by position when the tap happens.
        holder.itemView.setOnClickListener {
            mItemClickListener?.onItemClick(dataList[position], position)
        }
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        mItemClickListener = listener
    }
}

/*
 * Shows a list of plain strings, one per row, in the tvContent text view; the rows carry no state
 * or click handling of their own.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R

class MarqueeAdapter(context: Context) : BaseRecyclerAdappter<String, MarqueeAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without a parent, so layout_ attributes on the layout's root are ignored.
        val v=LayoutInflater.from(mContext).inflate(R.layout.adapter_marquee,null)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item=dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvContent).text=item
    }
    class ViewHolder(view:View): RecyclerView.ViewHolder(view)
}

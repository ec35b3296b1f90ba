/*
 * Shows filter tags as text chips whose background drawable and text color depend on each
 * FilterItemBean's select flag. The adapter sets no click listener of its own in the code shown
 * here, and it only reads select, never changes it.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.FilterItemBean

class FilterItemAdapter(context: Context) : BaseRecyclerAdappter<FilterItemBean, FilterItemAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With a null parent the inflated root's layout_ attributes are not applied, so the row
        // falls back to the RecyclerView layout manager's default layout params.
        val v = LayoutInflater.from(mContext).inflate(R.layout.adapter_filter_item_layout, null)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.name
        // Background and color are set in both branches, so a recycled chip does not keep the
        // previous item's selected look.
        if (item.select) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).setBackgroundResource(R.drawable.bg_1dp_e9e9e9_radius2)
            holder.itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(mContext, R.color.text_color_57))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).setBackgroundResource(R.drawable.bg_eef0f2_radius2)
            holder.itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(mContext, R.color.text_color_7))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Lists AreaCode entries in a RecyclerView, one row per entry, showing its name and its num with a
 * plus sign in front. The list and the context come from BaseRecyclerViewAdapter.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.constant.AreaCode

class AreaCodeAdapter(context: Context) :
    BaseRecyclerViewAdapter<AreaCode, AreaCodeAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against parent without attaching it gives the row the parent's layout params,
        // while leaving the actual adding to RecyclerView.
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_area_code, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tvCountry).text = data.name
        // A num of 86 is shown as "+86".
        holder.itemView.findViewById<TextView>(R.id.tvCountryCode).text = "+${data.num}"
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows a list of strings as simple rows and reports taps to the caller through OnClickItem, with
 * the row's position and text. The data list and context come from the inherited base adapter.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import kotlinx.android.synthetic.main.adapter_punctuation.view.*

class PunctuationAdapter(context: Context, private val onClickItem: OnClickItem) :
    BaseRecyclerAdappter<String, PunctuationAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PunctuationAdapter.ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_punctuation, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val title = dataList[position]
        holder.itemView.tvTitle.text = title
        // The listener captures this bind's position and title, so rebinding the holder for a new
        // position replaces it.
        holder.itemView.setOnClickListener {
            onClickItem.onClick(position, title)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnClickItem {
        fun onClick(position: Int, title: String)
    }
}

/*
 * Lists the category groups with one of them highlighted. A tap moves the highlight and hands the
 * group to the listener.
 */
package com.brabedex.doufu.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.model.novel.bean.NovelCategoryGroupBean

/** The category groups on the left of the category browser; the chosen one is highlighted. */
class NovelCategoryGroupAdapter(list: List<NovelCategoryGroupBean>?) :
    RecyclerView.Adapter<NovelCategoryGroupAdapter.ViewHolder>() {

    /**
     * A null list gives an empty adapter with zero rows.
     */
    private val groups: List<NovelCategoryGroupBean> = list ?: ArrayList()
    /**
     * Row 0 is highlighted before any tap.
     */
    private var selected = 0
    private var listener: ((position: Int, item: NovelCategoryGroupBean) -> Unit)? = null

    fun setOnItemClickListen(listener: (position: Int, item: NovelCategoryGroupBean) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_novel_category_group, parent, false))

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = groups[position]
        val title = holder.itemView.findViewById<TextView>(R.id.tvTitle)!!
        title.text = item.title
        val context = holder.itemView.context
        val isSelected = position == selected
        title.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.text_color_57 else R.color.text_color_1))
        // Hex literals above Int range are Long in Kotlin, so toInt is needed: 0xffffffff becomes
        // -1, opaque white, and the other value is an opaque light grey.
        holder.itemView.setBackgroundColor(if (isSelected) 0xffffffff.toInt() else 0xfff5f5f5.toInt())
        holder.itemView.setOnClickListener {
            // The current position is read at tap time. NO_POSITION means the row is being
            // removed, so the tap is ignored.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            selected = pos
            // Redraws every row, so the old highlight clears before the listener runs.
            notifyDataSetChanged()
            listener?.invoke(pos, groups[pos])
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

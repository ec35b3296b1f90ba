/*
 * Lists order records, one BuyCoinRecordBean per row. Each row shows a labelled order number, the
 * creation time, the note, the coin value and the name. Row taps reach mOnItemClickListener
 * through the listener installed by the base class.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.novel.bean.BuyCoinRecordBean

class BuyCoinRecordAdapter(context: Context) :
    BaseRecyclerAdappter<BuyCoinRecordBean, BuyCoinRecordAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_buy_coin_record, null)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Installs the base row click, which passes this record and its position to
        // mOnItemClickListener.
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // A fixed Chinese label meaning "order number:" is put in front of order_no.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = "订单号：${data.order_no}"
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = data.created_at
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = data.note
        // coin is shown as given, with no formatting or unit added.
        holder.itemView.findViewById<TextView>(R.id.tvCoin).text = data.coin
        holder.itemView.findViewById<TextView>(R.id.tvCoinDesc).text = data.name
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

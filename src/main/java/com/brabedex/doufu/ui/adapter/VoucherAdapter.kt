/*
 * Binds vouchers into RecyclerView rows showing the amount, an optional minimum-spend line, the
 * expiry date and a selection mark drawn from the bean's select flag.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.me.VoucherActivity

class VoucherAdapter(context: Context):BaseRecyclerAdappter<VoucherActivity.VoucherBean,VoucherAdapter.ViewHolder>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_voucher_layout, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        // Amounts are divided by 100 as floats, so 1500 displays as 15.0.
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text=(bean.amount/100f).toString()
        // The minimum-spend line appears only when min_amount is above zero; a min_amount of 5000
        // reads as 50.0 in the text, and zero hides the line entirely.
        if (bean.min_amount>0.0f)
        {
            holder.itemView.findViewById<TextView>(R.id.tvDesc).text="满"+bean.min_amount/100f+"元可用"
            holder.itemView.findViewById<TextView>(R.id.tvDesc).visibility=View.VISIBLE
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.tvDesc).visibility=View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.tvTime).text="有效期至："+bean.expire_date

        // The select flag only picks the background drawable here; this adapter never changes it,
        // so a change in selection shows only after the row is rebound.
        if (bean.select)
        {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setBackgroundResource(R.drawable.icon_voucher_st)
        }
        else
        {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setBackgroundResource(R.drawable.icon_voucher)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

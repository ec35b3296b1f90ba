/*
 * Binds each coin purchase option to a list row. The row shows the coin amount, the price prefixed
 * with "$", and the selected state as a check icon and a border background. When an option carries
 * read tickets, the ticket count inside the coin label is coloured. The ProductDetails map is held
 * as a public property that no method here reads.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.me.MyCoinActivity

//数据适配器
class CoinOptionAdapter(context: Context,val map:MutableMap<String,ProductDetails>) : BaseRecyclerAdappter<MyCoinActivity.CoinOption, CoinOptionAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_coin_option_layout, null)).apply {
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        if (bean.read_ticket > 0) {
            val string = SpannableString("${bean.coin}豆币+${bean.read_ticket}张阅读券")
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_57))
            // 跳过数字后的“豆币+”，高亮阅读券数量
            val firstIndex = bean.coin.toString().length + 3
            // The span covers exactly the ticket digits. In the example that is index 6 up to 7,
            // which colours only "5".
            string.setSpan(colorSpan, firstIndex, firstIndex + bean.read_ticket.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.tvCoin).text = string
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvCoin).text = "${bean.coin}豆币"
        }
        holder.itemView.findViewById<TextView>(R.id.tvMoney).text = "$" + bean.amount
        // Both branches set the icon and the background. Recycled holders would otherwise keep a
        // previous option's selection look.
        if (bean.select) {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.layItem).setBackgroundResource(R.drawable.bg_1dp_fe6e6e_radius4)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.layItem).setBackgroundResource(R.drawable.bg_1dp_e8e8e8_radius4)
        }
    }

}

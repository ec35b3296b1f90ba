/*
 * Shows the user's own novels with cover, title, combined score, chapter and word counts, read,
 * flower and comment totals, and last update time. A status label's color follows finished, and
 * its text follows pre_collect, article_num and finished. Tapping a row opens the novel detail
 * screen by id; the edit button opens the chapter-list screen with the id as a string and the
 * title.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.ui.activity.NewNovelCreateListTosActivity
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.TimeDateFunction

class MyNovelAdapter(context: Context) : BaseRecyclerAdappter<NovelDetailBean, MyNovelAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(mContext).inflate(R.layout.adapter_my_novel,null)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item=dataList[position]
        GlideUtil.displayImage(holder.itemView.findViewById<ImageView>(R.id.ivCover),item.with_image_w,R.drawable.img_default_loading_l)
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text=item.title
        holder.itemView.findViewById<TextView>(R.id.tvScore).text="综合分："+item.compex_score
        holder.itemView.findViewById<TextView>(R.id.tvCount).text="共${item.article_num}章/累计${item.length}字"
        holder.itemView.findViewById<TextView>(R.id.tvReadTimes).text="阅读${item.read_times}/献花${item.flowerCount}/评论${item.comment_times}"
        // update_time is multiplied by 1000, turning seconds into the milliseconds that toDateTime
        // receives.
        holder.itemView.findViewById<TextView>(R.id.tvUpdateTime).text="最近更新："+ TimeDateFunction.toDateTime(item.update_time*1000)
        // Any positive finished value counts as completed; zero or negative is treated as still
        // ongoing.
        if(item.finished>0){
            holder.itemView.findViewById<TextView>(R.id.tvState).setTextColor(Color.parseColor("#88c2bd"))
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvState).setTextColor(Color.parseColor("#ff979e"))
        }
        // A positive pre_collect gives "预发布" alone. Otherwise "未发布" is added only when article_num
        // is 0 or less, then the finished state follows: article_num 0 with finished 0 gives
        // "未发布连载中", and article_num 12 with finished 1 gives "已完结".
        if(item.pre_collect>0){
            holder.itemView.findViewById<TextView>(R.id.tvState).text="预发布"
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvState).text=  when {
                item.article_num > 0 -> ""
                else -> "未发布"
            }+if(item.finished>0){
                "已完结"
            }else{
                "连载中"
            }
        }
        holder.itemView.setOnClickListener {
            NovelDetailsActivity.startActivity(mContext,item.id)
        }
        // This listener is on the edit view itself, so a tap there opens the edit screen and the
        // row click does not also fire.
        holder.itemView.findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            NewNovelCreateListTosActivity.startActivity(mContext,item.id.toString(),item.title)
        }
    }
    class ViewHolder(view:View): RecyclerView.ViewHolder(view)
}

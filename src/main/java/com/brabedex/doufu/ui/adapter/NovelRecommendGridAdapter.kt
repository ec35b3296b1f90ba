/*
 * Shows NovelRecommendBean covers in cells sized from the screen width and the column count. The
 * size is computed once in init and applied to every holder in onCreateViewHolder, so all cells
 * match. Tapping a cell opens either the story page or the normal article page, depending on
 * single_page.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.ScreenUtil
import kotlinx.android.synthetic.main.adapter_novel_recommend.view.*

class NovelRecommendGridAdapter(context: Context,val count:Int) : BaseRecyclerAdappter<NovelRecommendBean,NovelRecommendGridAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var coverWidth = 0
    private var coverHeight = 0 // 像素

    // The side margins are 60dp in total, and count must be above zero for the division. On a
    // 1080px screen at density 3, (1080-180)/3 columns gives a width of 300 and a height of
    // 300/0.75=400, a 3:4 cover.
    init {
        val screenWidth = ScreenUtil.getScreenWidth(context)
        coverWidth = (screenWidth - ScreenUtil.dip2px(context, 60f)) / count
        coverHeight = (coverWidth / 0.75f).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder= ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_novel_recommend, null))
        // The size is set once per holder because it does not vary by item. Capping tvTitle at the
        // cover width keeps the title from growing wider than its cell.
        viewHolder.itemView.ivCover.layoutParams = RelativeLayout.LayoutParams(coverWidth, coverHeight)
        viewHolder.itemView.tvTitle.maxWidth=coverWidth
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean=  dataList[position]

        holder.itemView.tvTitle.text=bean.topic_title  //标题
        GlideUtil.displayRoundImage(holder.itemView.ivCover,(if(bean.with_image.startsWith("http")) bean.with_image else  "https://images.example/"+bean.with_image),5,R.drawable.img_default_loading7) //封面

        holder.itemView.setOnClickListener {
            // Only a value of 1 opens StoryDetailsActivity; any other value opens
            // NovelDetailsActivity.
            if (bean.single_page == 1) {
                StoryDetailsActivity.startActivity(mContext,bean.id)//跳转故事类型文章
            } else {
                NovelDetailsActivity.startActivity(mContext,bean.id)//跳转普通文章
            }
        }
    }

}

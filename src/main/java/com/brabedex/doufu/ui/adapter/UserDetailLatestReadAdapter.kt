/*
 * Shows the user's recently read works as a row of cover cards with titles. A tap opens either the
 * story page or the novel page, depending on the bean's single_page flag.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.ScreenUtil
import kotlinx.android.synthetic.main.adapter_user_detail_latest_read.view.*

class UserDetailLatestReadAdapter(context: Context) :
    BaseRecyclerAdappter<NovelBean, UserDetailLatestReadAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_user_detail_latest_read, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        // The cover is sized 80 by 107 dp with a 10dp top margin, and these values are converted
        // to pixels on every bind.
        val layoutParams =
            RelativeLayout.LayoutParams(ScreenUtil.dip2px(mContext, 80f), ScreenUtil.dip2px(mContext, 107f))
        layoutParams.topMargin = ScreenUtil.dip2px(mContext, 10f)
        // Edge items get a 27dp outer margin and inner gaps are 15dp. The first item has 27dp on
        // the left, the last has 15dp on the left and 27dp on the right, and middle items have
        // 15dp on the left only. With a single item, position 0 matches first, so it gets 27dp on
        // the left and no right margin.
        if (position == 0) {
            layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 27f)
            layoutParams.rightMargin = 0
        } else {
            if (position == dataList.size - 1) {
                layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 15f)
                layoutParams.rightMargin = ScreenUtil.dip2px(mContext, 27f)
            } else {
                layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 15f)
                layoutParams.rightMargin = 0
            }
        }
        holder.itemView.ivCover.layoutParams = layoutParams
        GlideUtil.displayRoundImage(
            mContext,
            holder.itemView.ivCover,
            bean.with_image,
            5,
            R.drawable.img_default_loading_l
        )
        holder.itemView.tvTitle.text = bean.topic_title
        holder.itemView.setOnClickListener {
            // A single_page value of 1 opens StoryDetailsActivity, and any other value, including
            // 0, opens NovelDetailsActivity, both with the bean id.
            if (bean.single_page == 1) {
                StoryDetailsActivity.startActivity(mContext, bean.id)
            } else {
                NovelDetailsActivity.startActivity(mContext, bean.id)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}

/*
 * Builds a user profile page from a mixed list of ListItem sections, each drawn by its own custom
 * view chosen by the item's type. getItemViewType hands that type to RecyclerView, and
 * onCreateViewHolder builds the matching view. onBindViewHolder then casts the holder's view back
 * to that class and feeds it the user id, the item and, for reading sections, the read-record
 * status passed to the constructor. The two switches must stay in step, because a type mapped to
 * one view class at creation and another at binding would fail the cast.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.ui.view.userdetail.UserDetailActivityView
import com.brabedex.doufu.ui.view.userdetail.UserDetailFansRankView
import com.brabedex.doufu.ui.view.userdetail.UserDetailFansSumView
import com.brabedex.doufu.ui.view.userdetail.UserDetailLatestNovelView
import com.brabedex.doufu.ui.view.userdetail.UserDetailLatestReadView
import com.brabedex.doufu.ui.view.userdetail.UserDetailMedalView
import com.brabedex.doufu.ui.view.userdetail.UserDetailNovelListView
import com.brabedex.doufu.ui.view.userdetail.UserDetailStoryListView
import com.brabedex.doufu.ui.view.userdetail.UserDetailSumInfoView

class UserDetailAdapter(
    context: Context, val uid: Int, private val readRecordStatus: Int
) : BaseRecyclerAdappter<ListItem, UserDetailAdapter.ViewHolder>(context) {
    /**
     * Returns the item's type as the view type, and positions past the end of the list fall back
     * to the base adapter's value.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataList.size > position) {
            return dataList[position].type
        }
        return super.getItemViewType(position)
    }

    /**
     * For a position at or beyond the list size this returns an empty ListItem instead of
     * throwing, so callers can still read a type.
     */
    fun getItem(position: Int): ListItem {
        if (dataList.size > position) {
            return dataList[position]
        }
        return ListItem()
    }

    // view types are the values of ListItem.type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            1 -> return ViewHolder(UserDetailSumInfoView(mContext))
            2 -> return ViewHolder(
                UserDetailLatestNovelView(
                    mContext
                )
            )
            3 -> return ViewHolder(
                UserDetailNovelListView(
                    mContext
                )
            )
            4 -> return ViewHolder(UserDetailFansRankView(mContext))
            5 -> return ViewHolder(UserDetailMedalView(mContext))
            6 -> return ViewHolder(UserDetailFansSumView(mContext))
            8 -> return ViewHolder(
                UserDetailLatestReadView(
                    mContext
                )
            )
            9 -> return ViewHolder(
                UserDetailActivityView(
                    mContext
                )
            )
            // Types 9 and 13 both build UserDetailActivityView, and types 8 and 12 both build
            // UserDetailLatestReadView, matching the casts in onBindViewHolder.
            13 -> return ViewHolder(
                UserDetailActivityView(
                    mContext
                )
            )
            12 -> return ViewHolder(
                UserDetailLatestReadView(
                    mContext
                )
            )
            16 -> return ViewHolder(
                UserDetailStoryListView(
                    mContext
                )
            )
        }
        // Types without a case, such as 7, 10 or 11, get a bare View. onBindViewHolder has no case
        // for them either, so nothing is bound.
        return ViewHolder(View(mContext))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        // The switch reads the type from the item rather than from the holder, and both come from
        // the same list entry at this position.
        when (item.type) {
            1 -> (holder.itemView as UserDetailSumInfoView).setData(
                uid,
                item
            )
            2 -> (holder.itemView as UserDetailLatestNovelView).setData(
                item
            )
            3 -> (holder.itemView as UserDetailNovelListView).setData(
                uid,
                item
            )
            4 -> (holder.itemView as UserDetailFansRankView).setData(
                uid,
                item
            )
            5 -> (holder.itemView as UserDetailMedalView).setData(
                uid,
                item
            )
            6 -> (holder.itemView as UserDetailFansSumView).setData(
                uid,
                item
            )
            8 -> (holder.itemView as UserDetailLatestReadView).setData(
                uid,
                readRecordStatus,
                item
            )
            9 -> (holder.itemView as UserDetailActivityView).setData(
                uid,
                item
            )
            // Types 12 and 13 reuse the views of types 8 and 9 but show their empty-content state
            // instead of the item's data.
            12 -> (holder.itemView as UserDetailLatestReadView).setContentNullData(
                uid,
                readRecordStatus
            )
            13 -> (holder.itemView as UserDetailActivityView).setContentNullData()
            16 -> (holder.itemView as UserDetailStoryListView).setData(
                uid,
                item
            )
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

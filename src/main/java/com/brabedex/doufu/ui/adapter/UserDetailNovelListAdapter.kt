/*
 * Binds an author's novel list into RecyclerView rows and, when the viewer is that author, lets
 * them pin or unpin a novel. Each row shows a rounded cover, title, description, a read-count or
 * pre-collect label, up to two clickable tags and a pin icon; tapping the row opens
 * NovelDetailsActivity. The pin icon calls setNovelTop or cancelNovelTop. Each sends a GET request
 * with the novel id, and only when the reply reports status 0 and a positive affected count does
 * it call OnRefreshDataListener.update so the host reloads the list and the icon state.
 */
package com.brabedex.doufu.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.NovelBean
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.NovelDetailsActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.TagsUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

/**
 * uid is the owner of the listed novels; it is compared with the logged-in user on every bind to
 * decide whether pin controls appear.
 */
class UserDetailNovelListAdapter(context: Context, val uid:Int, val onRefreshDataListener: OnRefreshDataListener) : BaseRecyclerAdappter<NovelBean, UserDetailNovelListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_user_detail_novel_list, null))
    }

    /**
     * Rows are recycled, so every optional view is set to visible or gone in both branches;
     * skipping one would leave a previous novel's tag or icon showing.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        // Loads with_image_w into the cover with corner radius 5, showing the loading drawable
        // until the image arrives.
        GlideUtil.displayRoundImage(mContext,holder.itemView.findViewById(R.id.ivCover),bean.with_image_w,5,R.drawable.img_default_loading_l)
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text=bean.topic_title
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text=bean.description
        holder.itemView.findViewById<TextView>(R.id.tvReadCount).text=bean.tipTxt
        // A novel with exactly one tag shows only tvTag1; tvTag2 is hidden by the size>1 check
        // further down.
        if (bean.tags.size>0) {
            holder.itemView.findViewById<TextView>(R.id.tvTag1).visibility=View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvTag1).text=bean.tags[0].name
            holder.itemView.findViewById<TextView>(R.id.tvTag1).setOnClickListener {
                TagsUtil.openTagActivity(mContext, bean.tags[0].name, 18)
            }
        }
        else{holder.itemView.findViewById<TextView>(R.id.tvTag1).visibility=View.GONE}
        // A positive pre_collect swaps the read-count text for the pre-collect label, so the two
        // never show together.
        if (bean.pre_collect>0)
        {  holder.itemView.findViewById<TextView>(R.id.tvReadCount).visibility=View.GONE
           holder.itemView.findViewById<TextView>(R.id.tvPreCollect).visibility=View.VISIBLE
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.tvPreCollect).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvReadCount).visibility=View.VISIBLE
        }
        // Pin controls show only for a logged-in viewer whose uid matches the adapter's uid; a
        // logged-out viewer or any other user sees no icon.
        if (AccountService.getInstance().isLogin) {
            val userUid = AccountService.getInstance().userUid
            if (userUid.toInt()==uid)
            {
                holder.itemView.findViewById<ImageView>(R.id.ivSetTop).visibility=View.VISIBLE
                // is_top>0 marks the novel as already pinned: the selected icon is shown and a tap
                // unpins it; otherwise the plain icon is shown and a tap pins it.
                if (bean.is_top>0)
                {
                    holder.itemView.findViewById<ImageView>(R.id.ivSetTop).setImageResource(R.drawable.icon_set_top_select)
                    holder.itemView.findViewById<ImageView>(R.id.ivSetTop).setOnClickListener {
                        cancelNovelTop(bean.id)
                    }
                }
                else{
                    holder.itemView.findViewById<ImageView>(R.id.ivSetTop).setImageResource(R.drawable.icon_set_top)
                    holder.itemView.findViewById<ImageView>(R.id.ivSetTop).setOnClickListener {
                        setNovelTop(bean.id)
                    }
                }
            }
            else{
                holder.itemView.findViewById<ImageView>(R.id.ivSetTop).visibility=View.GONE
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivSetTop).visibility=View.GONE
        }
        if (bean.tags.size>1) {
            holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility=View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvTag2).text=bean.tags[1].name
            holder.itemView.findViewById<TextView>(R.id.tvTag2).setOnClickListener {
                TagsUtil.openTagActivity(mContext, bean.tags[1].name, 18)
            }
        }
        else{holder.itemView.findViewById<TextView>(R.id.tvTag2).visibility=View.GONE}
        holder.itemView.setOnClickListener {
            NovelDetailsActivity.startActivity(mContext,bean.id)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * Implemented by the host screen; update is called after a pin or unpin succeeds so the host
     * can refetch data and rebind the rows.
     */
    interface OnRefreshDataListener{
        fun update()
    }

    /**
     * 置顶小说
     */
    private fun setNovelTop(novelId:Int)
    {
        val params = HashMap<String, Any>()
        params["novel_id"]=novelId
        // The callback reads status, then data.affected; a missing status, a nonzero status, a
        // missing affected key or an affected count of 0 all end in the same retry toast.
        TFHttpUtil.requestGet("https://api.sample.example/user/author/toppingNovel", params){ data, e ->
            val status = data.getInteger("status")
            if (status != null && status.toInt() == 0) {
                val resp = data.getJSONObject("data")
                if (resp.containsKey("affected"))
                {
                    val affected = resp.getInteger("affected")
                    // The refresh comes before the toast so the list reloads to show the new pin
                    // state; the adapter itself never changes is_top.
                    if (affected>0)
                    {
                        onRefreshDataListener.update()
                        Toast.makeText(mContext, "置顶成功", Toast.LENGTH_LONG).show()
                    }
                    else
                    {
                        Toast.makeText(mContext, "置顶失败，请重试", Toast.LENGTH_LONG).show()
                    }
                }
                else
                {
                    Toast.makeText(mContext, "置顶失败，请重试", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(mContext, "置顶失败，请重试", Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * 取消置顶小说
     */
    private fun cancelNovelTop(novelId:Int)
    {
        val params = HashMap<String, Any>()
        params["novel_id"]=novelId
        // Mirrors setNovelTop with the unpin endpoint: only status 0 with affected above 0
        // refreshes the list and shows the cancel success toast.
        TFHttpUtil.requestGet("https://api.sample.example/user/author/cancelToppingNovel", params){ data, e ->
            val status = data.getInteger("status")
            if (status != null && status.toInt() == 0) {
                val resp = data.getJSONObject("data")
                if (resp.containsKey("affected"))
                {
                    val affected = resp.getInteger("affected")
                    if (affected>0)
                    {
                        onRefreshDataListener.update()
                        Toast.makeText(mContext, "取消成功", Toast.LENGTH_LONG).show()
                    }
                    else
                    {
                        Toast.makeText(mContext, "取消失败，请重试", Toast.LENGTH_LONG).show()
                    }
                }
                else
                {
                    Toast.makeText(mContext, "取消失败，请重试", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(mContext, "取消失败，请重试", Toast.LENGTH_LONG).show()
            }
        }
    }
}

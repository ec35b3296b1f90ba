/*
 * Shows a list of home categories, each row with a title and a rounded image, and opens
 * NewAlbumsActivity with the category URL and title when a row is tapped. Views are looked up once
 * in onCreateViewHolder and kept on the holder. onBindViewHolder fills them from the list and
 * reapplies day or night colors on every bind, reading the application's night-mode flag each
 * time.
 */
package com.brabedex.doufu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.bean.DFHomeCategoryDetailBean;
import com.brabedex.doufu.ui.activity.NewAlbumsActivity;
import com.brabedex.doufu.util.GlideUtil;

import java.util.List;

public class ChoiceCategoryAdapter extends RecyclerView.Adapter<ChoiceCategoryAdapter.ViewHolder> {
    private List<DFHomeCategoryDetailBean> list;
    private Context context;


    public ChoiceCategoryAdapter(Context context, List<DFHomeCategoryDetailBean> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns null when the list is null or the position is at or past its end. Binding then
     * returns early and leaves the row as it was.
     */
    public DFHomeCategoryDetailBean getItem(int position) {
        if (list != null && list.size() > position) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choice_category, null);
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvTitle = convertView.findViewById(com.doufuyuedu.international.R.id.tvTitle);
        holder.ivPic = convertView.findViewById(com.doufuyuedu.international.R.id.ivPic);
        holder.lay = convertView.findViewById(R.id.lay);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DFHomeCategoryDetailBean model = getItem(position);
        if (model == null) {
            return;
        }
        holder.tvTitle.setText(model.getTitle());
        // An empty image URL skips the load, leaving the view's current image in place. Otherwise
        // the value 3 is passed as the rounding value to GlideUtil, with the default loading
        // drawable as placeholder.
        if (!TextUtils.isEmpty(model.getImgUrl())) {
            GlideUtil.displayRoundImage(context, holder.ivPic, model.getImgUrl(), 3, R.drawable.img_goods_default_loading_xhdpi);
        }

        // The listener captures this row's model, so a new one is set on each bind to follow view
        // recycling.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewAlbumsActivity.class);
                intent.putExtra("URL", model.getUrl());
                intent.putExtra("name", model.getTitle());
                context.startActivity(intent);
            }
        });
        // Applied on every bind because a recycled row may still carry colors from before a mode
        // switch.
        changeDayModelBg(holder);
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }


    private void changeDayModelBg(ViewHolder holder) {
        if (WeMediaApplication.getInstance().isDayNightMode_Night) {
            darkBg(holder);
        } else {
            dayBg(holder);
        }
    }

    private void dayBg(ViewHolder holder) {
        holder.lay.setBackgroundColor(context.getResources().getColor(R.color.all_activity_bg));
        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_color_22));
        holder.ivPic.setAlpha(1f);
    }

    /**
     * Night mode also dims the picture to 80% opacity; day mode restores full opacity.
     */
    private void darkBg(ViewHolder holder) {
        holder.lay.setBackgroundColor(context.getResources().getColor(R.color.fg_dark));
        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.title_text_dark));
        holder.ivPic.setAlpha(0.8f);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivPic;
        View lay;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

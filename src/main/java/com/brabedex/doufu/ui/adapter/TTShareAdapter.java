package com.brabedex.doufu.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The share channels of the share pop-ups' grid. The pop-ups act on the grid position, so the
 * order is fixed: 0 Weibo, 1 WeChat, 2 Moments, 3 SMS, 4 QQ, 5 Qzone, 6 copy link, 7 more,
 * 8 and 9 unused (blank, not clickable), 10 email.
 */
public class TTShareAdapter extends BaseAdapter {

    private static final String[] CHANNELS = {
            "微博", "微信", "朋友圈", "短信", "QQ", "QQ空间", "复制链接", "更多", null, null, "邮件"
    };

    private final Activity mContext;
    private final int type;
    private boolean shartTopFlag;

    public TTShareAdapter(Activity context) {
        this(context, 0);
    }

    /** type 1: the grid shown over the reader, which follows the reader's own day/night colours. */
    public TTShareAdapter(Activity context, int type) {
        this.mContext = context;
        this.type = type;
    }

    /** True when the grid sits in the top pop-up (ShareTopPopupWindow). */
    public void setShartTopFlag(boolean shartTopFlag) {
        this.shartTopFlag = shartTopFlag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CHANNELS.length;
    }

    @Override
    public Object getItem(int position) {
        return CHANNELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return CHANNELS[position] != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int height = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setGravity(Gravity.CENTER);
        item.setTextColor(shartTopFlag && type == 1 ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        String name = CHANNELS[position];
        item.setText(name == null ? "" : name);
        item.setVisibility(name == null ? View.INVISIBLE : View.VISIBLE);
        return item;
    }
}

package com.brabedex.doufu.ui.viewholder.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of a ListView adapter: inflates its layout, finds its views (getChildView) and binds an
 * item (setChildView); singlePage tells stories (1) from novels.
 */
public abstract class BaseAdapterViewHolder {

    protected Context mContext;
    protected int singlePage;
    protected View convertView;

    public BaseAdapterViewHolder(Context context, int singlePage, int layoutRes) {
        this.mContext = context;
        this.singlePage = singlePage;
        this.convertView = LayoutInflater.from(context).inflate(layoutRes, null);
        this.convertView.setTag(this);
        getChildView(convertView);
    }

    /** The row's view, tagged with this holder. */
    public View getConvertView() {
        return convertView;
    }

    public abstract void getChildView(View convertView);

    public abstract void setChildView(Object obj, int singlePage);

    /** Binds obj with keyWord highlighted (search results). */
    public abstract void setChildView(Object obj, String keyWord, int singlePage);

    public abstract BaseAdapterViewHolder createViewHolder(Context context, int singlePage);
}

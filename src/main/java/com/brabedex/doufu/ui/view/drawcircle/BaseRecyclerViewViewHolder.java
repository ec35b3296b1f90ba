package com.brabedex.doufu.ui.view.drawcircle;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.bean.MineAbstractBean;

/** Base of the "mine" list rows: binds one MineAbstractBean; mHandler reports back to the list. */
public class BaseRecyclerViewViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected Handler mHandler;

    public BaseRecyclerViewViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /** Shows bean (at position in the list) in the row. */
    public void setViewHolderChildViewContent(MineAbstractBean bean, int position) {
    }
}

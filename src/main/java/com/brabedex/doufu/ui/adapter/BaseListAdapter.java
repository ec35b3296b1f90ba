/*
 * Holds a ListView adapter's items and leaves the row views to subclasses.
 */
package com.brabedex.doufu.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A ListView adapter over a list of items; subclasses build the rows. */
public abstract class BaseListAdapter extends BaseAdapter {

    protected List<Object> mList = new ArrayList<>();

    public BaseListAdapter() {
    }

    /** Replaces the items and redraws. */
    public void setList(List<?> list) {
        // A fresh copy each time, so later changes to the caller's list do not affect the rows.
        // Null gives an empty list.
        mList = new ArrayList<>();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Object> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setList.
        return position;
    }
}

/*
 * Lists the reader theme choices taken from the theme's menu as a SparseArray whose keys are theme
 * types and whose values are drawable resources. Each row shows that drawable and marks the row
 * whose key equals the current theme type with the menu's select icon. A tap reports the row's key
 * through OnClickItem.
 */
package com.brabedex.doufu.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.ui.view.theme.editnovel.EditNovelTheme;

public class EditNovelThemeAdapter extends RecyclerView.Adapter<EditNovelThemeAdapter.ViewHolder> {
    private EditNovelTheme editNovelTheme;
    private SparseArray<Integer> array;
    private OnClickItem onClickItem;

    public EditNovelThemeAdapter(Context context, EditNovelTheme editNovelTheme, OnClickItem onClickItem) {
        this.editNovelTheme = editNovelTheme;
        // The array is read only once, here. updata swaps only the theme, so it moves the
        // selection mark but keeps the same set of rows.
        this.array = this.editNovelTheme.getMenuTheme().getThemeSelectArray();
        this.onClickItem = onClickItem;
    }

    public void updata(EditNovelTheme editNovelTheme) {
        this.editNovelTheme = editNovelTheme;
        notifyDataSetChanged();
    }

    /**
     * Both this method and getKey return 0 for a position outside the array.
     */
    private Integer getItem(int position) {
        if (this.array != null && this.array.size() > position) {
            return this.array.valueAt(position);
        }
        return 0;
    }

    private Integer getKey(int position) {
        if (this.array != null && this.array.size() > position) {
            return this.array.keyAt(position);
        }
        return 0;
    }

    private boolean isSelect(int position) {
        if (this.array != null && this.array.size() > position) {
            return this.array.keyAt(position) == editNovelTheme.getThemeType();
        }
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_read_theme_select, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.ivTheme.setImageResource(getItem(position));
        holder.ivTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so with keys {1, 2, 5}, tapping the third row
                // reports 5.
                onClickItem.onClickItem(getKey(position));
            }
        });

        // Selection goes by key, not index: with keys {1, 2, 5} and theme type 5, only the third
        // row shows the select icon.
        if (isSelect(position)) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.ivSelect.setImageResource(editNovelTheme.getMenuTheme().getThemeSelectIcon());
        } else {
            holder.ivSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (this.array != null) {
            return this.array.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivTheme, ivSelect;


        public ViewHolder(View itemView) {
            super(itemView);
            ivTheme = itemView.findViewById(R.id.ivTheme);
            ivSelect = itemView.findViewById(com.doufuyuedu.international.R.id.ivSelect);
        }
    }

    /**
     * Receives the theme-type key of the tapped row.
     */
    public interface OnClickItem {
        void onClickItem(Integer key);
    }

}

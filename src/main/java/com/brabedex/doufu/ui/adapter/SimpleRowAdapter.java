package com.brabedex.doufu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Rows of answer objects (adapter_simple_row): a title, a grey subtitle when there is one, a tap. */
public class SimpleRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** How an entry reads and what a tap on it does. */
    public interface Rows {
        String titleOf(JSONObject item);

        String subtitleOf(JSONObject item);

        void onItemClick(JSONObject item);
    }

    /** Rows of one text field of each entry over the name of the user who wrote it; a tap does nothing. */
    public static Rows byUser(final String textField) {
        return new Rows() {
            @Override
            public String titleOf(JSONObject item) {
                return item.optString(textField);
            }

            @Override
            public String subtitleOf(JSONObject item) {
                JSONObject user = item.optJSONObject("user");
                return user == null ? "" : user.optString("nickname");
            }

            @Override
            public void onItemClick(JSONObject item) {
            }
        };
    }

    private final List<JSONObject> items;
    private final Rows rows;

    public SimpleRowAdapter(List<JSONObject> items, Rows rows) {
        this.items = items;
        this.rows = rows;
    }

    /** Shows the objects of list (an answer's "list") in place of the rows. */
    public void show(JSONArray list) {
        items.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i) != null) items.add(list.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_simple_row, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final JSONObject item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvRowTitle)).setText(rows.titleOf(item));
        String sub = rows.subtitleOf(item);
        TextView tvSub = holder.itemView.findViewById(R.id.tvRowSubtitle);
        tvSub.setText(sub);
        tvSub.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> rows.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

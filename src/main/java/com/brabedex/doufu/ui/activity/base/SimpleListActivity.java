/*
 * Drives a paged list screen. onCreate wires pull-to-refresh to load("") and load-more to
 * load(last), then autoRefresh starts the first load. The subclass sends the request with this
 * screen as listener, and handleResponse either replaces or appends items depending on which
 * gesture started it. items is one list shared with the adapter, and last carries the paging
 * marker from one answer to the next request.
 */
package com.brabedex.doufu.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.ui.adapter.SimpleRowAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list screen fed by one of the legacy HttpUtil calls: subclasses send the request for a
 * page (load) and say how an entry reads (title, subtitle) and what a tap does. The answer's data
 * is a list, or an object holding "list" and the next page marker "last".
 */
public abstract class SimpleListActivity extends DiaobaoBaseActivity implements HttpResponseListener {

    /**
     * The same instance is shown by the adapter, so changes take effect only after
     * notifyDataSetChanged.
     */
    protected final List<JSONObject> items = new ArrayList<>();
    protected String last = "";
    protected SmartRefreshLayout mRefreshLayout;
    protected TextView tvEmpty;
    /**
     * True when the last started request was a refresh. handleResponse reads it to decide whether
     * to replace or append.
     */
    private boolean refreshing;
    private final SimpleRowAdapter adapter = new SimpleRowAdapter(items, new SimpleRowAdapter.Rows() {
        @Override
        public String titleOf(JSONObject item) {
            return SimpleListActivity.this.titleOf(item);
        }

        @Override
        public String subtitleOf(JSONObject item) {
            return SimpleListActivity.this.subtitleOf(item);
        }

        @Override
        public void onItemClick(JSONObject item) {
            SimpleListActivity.this.onItemClick(item);
        }
    });

    /** Sends the request for the page after marker last ("" = first page). */
    protected abstract void load(String last);

    protected abstract String titleOf(JSONObject item);

    protected String subtitleOf(JSONObject item) {
        return "";
    }

    protected abstract void onItemClick(JSONObject item);

    protected abstract String screenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ((TextView) findViewById(R.id.tvListTitle)).setText(screenTitle());
        tvEmpty = findViewById(R.id.tvListEmpty);
        RecyclerView rv = findViewById(R.id.rvList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(l -> {
            refreshing = true;
            load("");
        });
        mRefreshLayout.setOnLoadmoreListener(l -> {
            refreshing = false;
            load(last);
        });
        // Runs before the first load, so views added by the hook exist when data arrives.
        beforeLoad();
        mRefreshLayout.autoRefresh();
    }

    /** Hook for screens with extra views (a search field...). */
    protected void beforeLoad() {
    }

    /** Shows a page of answer; the first page replaces the list. */
    @Override
    public void handleResponse(int handleType, HttpResponseObject response) {
        // Captured before anything else in this method runs.
        boolean first = refreshing;
        // Both are finished because the answer could belong to either gesture.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        if (response == null || response.getStatus() != 0) {
            tvEmpty.setText(response == null || response.getUser_msg() == null ? "加载失败" : response.getUser_msg());
            // On failure the current rows stay. The message shows only when nothing is listed.
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        JSONArray list = null;
        Object data = response.getData();
        if (data instanceof JSONArray) {
            list = (JSONArray) data;
        } else if (data instanceof JSONObject) {
            list = ((JSONObject) data).optJSONArray("list");
            // A missing marker becomes "". A bare-array answer leaves last unchanged.
            last = ((JSONObject) data).optString("last", "");
        }
        if (first) {
            // The list is cleared only after a successful first page, so a failed refresh keeps
            // the old rows.
            items.clear();
        }
        int count = list == null ? 0 : list.length();
        for (int i = 0; i < count; i++) {
            JSONObject o = list.optJSONObject(i);
            // Non-object entries are skipped but still count toward count.
            if (o != null) {
                items.add(o);
            }
        }
        // A page of 20 entries with last "abc" keeps load-more open. No entries, an empty last or
        // "0" ends paging. With bare arrays and no marker, paging stops after the first page.
        if (count == 0 || last.length() == 0 || "0".equals(last)) {
            mRefreshLayout.finishLoadmoreWithNoMoreData();
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setText("暂无内容");
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public List<JSONObject> getItems() {
        return items;
    }
}

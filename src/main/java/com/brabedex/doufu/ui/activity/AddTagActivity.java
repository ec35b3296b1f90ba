package com.brabedex.doufu.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brabedex.doufu.R;
import com.brabedex.doufu.services.UGCMainService;
import com.brabedex.doufu.ui.activity.base.SimpleListActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Picks a tag for a work: the default tags of the extra object_type (18 if absent), or the tags
 * found by the search field. The picked tag goes back to the caller as the result ("tag_id", "tag").
 */
public class AddTagActivity extends SimpleListActivity {

    private EditText etSearch;

    @Override
    protected String screenTitle() {
        return "添加标签";
    }

    @Override
    protected void beforeLoad() {
        etSearch = findViewById(R.id.etListSearch);
        etSearch.setHint("搜索标签");
        etSearch.setVisibility(View.VISIBLE);
        View go = findViewById(R.id.tvListSearch);
        go.setVisibility(View.VISIBLE);
        go.setOnClickListener(v -> mRefreshLayout.autoRefresh());
    }

    @Override
    protected void load(String last) {
        String keyword = etSearch.getText().toString().trim();
        if (keyword.length() == 0) {
            UGCMainService.getInstance().loadTags_byType(getIntent().getIntExtra("object_type", 18), this);
            return;
        }
        try {
            UGCMainService.getInstance().getSearchTags(URLEncoder.encode(keyword, "utf-8"), last, this);
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
    }

    @Override
    protected String titleOf(JSONObject item) {
        return item.optString("name");
    }

    @Override
    protected void onItemClick(JSONObject item) {
        Intent result = new Intent();
        result.putExtra("tag_id", item.optString("id"));
        result.putExtra("tag", item.optString("name"));
        setResult(RESULT_OK, result);
        finish();
    }
}

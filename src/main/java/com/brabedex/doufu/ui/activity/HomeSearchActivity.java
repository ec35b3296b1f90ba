/*
 * Search screen built on SimpleListActivity. beforeLoad shows the search field and hooks both the
 * search button and the keyboard's search action to a refresh. load sends the keyword, a page
 * number and an optional type filter to the search service, which reports back to this screen as
 * its listener. A tapped row opens a single-page story in the story screen, and any other work in
 * the note details screen.
 */
package com.brabedex.doufu.ui.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brabedex.doufu.services.DiaobaoSearchService;
import com.brabedex.doufu.services.PersonalNoteService;
import com.brabedex.doufu.ui.activity.base.SimpleListActivity;
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity;

import org.json.JSONObject;

/**
 * Search of the works through DiaobaoSearchService (20 a page). Extra "position" 1 (from the
 * stories screen) searches stories (type 16), otherwise every kind of work.
 */
public class HomeSearchActivity extends SimpleListActivity {

    private EditText etSearch;
    /**
     * Page index of the last request. A refresh (last null or empty) resets it to 0; each further
     * load adds one, so pages go 0, 1, 2.
     */
    private int page;

    @Override
    protected String screenTitle() {
        return "搜索";
    }

    @Override
    protected void beforeLoad() {
        etSearch = findViewById(com.brabedex.doufu.R.id.etListSearch);
        etSearch.setVisibility(View.VISIBLE);
        View go = findViewById(com.brabedex.doufu.R.id.tvListSearch);
        go.setVisibility(View.VISIBLE);
        go.setOnClickListener(v -> mRefreshLayout.autoRefresh());
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mRefreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void load(String last) {
        String keyword = etSearch.getText().toString().trim();
        if (keyword.length() == 0) {
            // With no keyword nothing is requested, so both the refresh and the load-more spinners
            // are stopped here; otherwise they would keep spinning.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            return;
        }
        page = last == null || last.length() == 0 ? 0 : page + 1;
        // An empty type string sends no type filter.
        String types = getIntent().getIntExtra("position", 0) == 1 ? "16" : "";
        DiaobaoSearchService.getInstance().searchArticle(keyword, page, this, types, "", "", "", 0);
    }

    @Override
    protected String titleOf(JSONObject item) {
        return item.optString("title");
    }

    @Override
    protected String subtitleOf(JSONObject item) {
        return item.optString("description");
    }

    @Override
    protected void onItemClick(JSONObject item) {
        if (item.optInt("single_page") == 1) {
            StoryDetailsActivity.Companion.startActivity(this, item.optInt("id"));
            return;
        }
        PersonalNoteService.enterPersonalNoteDesActivity(this, item.optString("id"), item.optString("object_type"));
    }
}

/*
 * List of works behind one home entry. load passes the entry's URL and the paging cursor to
 * HomeMainServices. Rows show title and description, and a tap opens the work's details.
 */
package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.services.HomeMainServices;
import com.brabedex.doufu.services.PersonalNoteService;
import com.brabedex.doufu.ui.activity.base.SimpleListActivity;

import org.json.JSONObject;

/** The works of a home entry (extras "URL" and "name"), 12 a page through HomeMainServices. */
public class NewAlbumsActivity extends SimpleListActivity {

    @Override
    protected String screenTitle() {
        String name = getIntent().getStringExtra("name");
        return name == null ? "" : name;
    }

    @Override
    protected void load(String last) {
        HomeMainServices.getInstance().loadAlbumsList(this, getIntent().getStringExtra("URL"), last);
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
        // Rows without an object_type are opened as type 18.
        PersonalNoteService.enterPersonalNoteDesActivity(this, item.optString("id"),
                item.optString("object_type", "18"));
    }
}

/*
 * Lists a user's posts through SimpleListActivity, with the title and content on each row and a
 * tap opening the post's detail page.
 */
package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.services.PersonalNoteService;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.base.SimpleListActivity;

import org.json.JSONObject;

/** A user's posts (extra "uid"), through PersonalNoteService's list of a user's notes. */
public class PersonalNewDynamicActivity extends SimpleListActivity {

    @Override
    protected String screenTitle() {
        return "动态";
    }

    @Override
    protected void load(String last) {
        String uid = getIntent().getStringExtra("uid");
        // A missing "uid" means the signed-in user; the last value from SimpleListActivity passes
        // through, and the final argument is always an empty string.
        PersonalNoteService.getInstance().loadPersoanlNoteListByUser(this, last,
                uid == null ? AccountService.getInstance().getUserUid() : uid, "");
    }

    @Override
    protected String titleOf(JSONObject item) {
        return item.optString("title");
    }

    @Override
    protected String subtitleOf(JSONObject item) {
        return item.optString("content");
    }

    @Override
    protected void onItemClick(JSONObject item) {
        // The id and object type are both passed, so the detail page receives the kind of post as
        // well as which one.
        PersonalNoteService.enterPersonalNoteDesActivity(this, item.optString("id"), item.optString("object_type"));
    }
}

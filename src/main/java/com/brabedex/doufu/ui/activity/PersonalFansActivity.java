/*
 * Lists a user's fans through SimpleListActivity, with a nickname and signature on each row and a
 * tap opening that fan's page.
 */
package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.services.personalcenter.PersonalInfoService;
import com.brabedex.doufu.ui.activity.base.SimpleListActivity;

import org.json.JSONObject;

/** A user's fans (extra "uid"; the signed-in user when absent); a tap opens the fan's page. */
public class PersonalFansActivity extends SimpleListActivity {

    @Override
    protected String screenTitle() {
        return "粉丝";
    }

    @Override
    protected void load(String last) {
        // The uid is read on every load, and a missing extra means the signed-in user.
        String uid = getIntent().getStringExtra("uid");
        // The last value from SimpleListActivity goes through to the service unchanged.
        PersonalInfoService.getInstance().loadFans(uid == null ? AccountService.getInstance().getUserUid() : uid,
                last, this);
    }

    @Override
    protected String titleOf(JSONObject item) {
        return item.optString("nickname");
    }

    @Override
    protected String subtitleOf(JSONObject item) {
        return item.optString("user_signature");
    }

    @Override
    protected void onItemClick(JSONObject item) {
        // The row's "uid" opens the profile, and the list stays underneath.
        UserDetailActivity.Companion.startActivity(this, item.optString("uid"));
    }
}

/*
 * Lists the users a user follows through SimpleListActivity, which drives loading and display
 * through the overridden hooks. The EXTRA_PICK flag switches both the title and the tap action, so
 * one screen serves as the following list and as the mention picker.
 */
package com.brabedex.doufu.ui.activity;

import android.content.Intent;

import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.services.personalcenter.PersonalInfoService;
import com.brabedex.doufu.ui.activity.base.SimpleListActivity;

import org.json.JSONObject;

/**
 * The users a user follows (extra "uid"; the signed-in user when absent). Started with EXTRA_PICK
 * it is the @-mention picker: a tap answers result 1003 with "user_nikename".
 */
public class PersonalAttentionsActivity extends SimpleListActivity {

    public static final String EXTRA_PICK = "pick";
    public static final int RESULT_PICKED = 1003;

    /**
     * A missing "uid" extra falls back to the signed-in user's uid.
     */
    protected String uid() {
        String uid = getIntent().getStringExtra("uid");
        return uid == null ? AccountService.getInstance().getUserUid() : uid;
    }

    @Override
    protected String screenTitle() {
        return getIntent().getBooleanExtra(EXTRA_PICK, false) ? "选择要@的人" : "关注";
    }

    @Override
    protected void load(String last) {
        // The last value from SimpleListActivity is passed unchanged to the service, together with
        // the resolved uid.
        PersonalInfoService.getInstance().loadAttentions(uid(), last, this);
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
        // In pick mode only the nickname is returned, under the "user_nikename" key spelled as it
        // stands, and the picker closes.
        if (getIntent().getBooleanExtra(EXTRA_PICK, false)) {
            Intent data = new Intent();
            data.putExtra("user_nikename", item.optString("nickname"));
            setResult(RESULT_PICKED, data);
            finish();
        } else {
            // Outside pick mode the screen stays open and the tapped user's page opens on top of
            // it.
            UserDetailActivity.Companion.startActivity(this, item.optString("uid"));
        }
    }
}

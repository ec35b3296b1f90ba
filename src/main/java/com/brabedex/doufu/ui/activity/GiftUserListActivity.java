package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.bean.ProductionBean;
import com.brabedex.doufu.services.GiftService;
import com.brabedex.doufu.ui.activity.base.SimpleListActivity;

import org.json.JSONObject;

/** The gift ranking of the work in the extra data (ProductionBean): each giver and the amount; a row opens the giver. */
public class GiftUserListActivity extends SimpleListActivity {

    @Override
    protected String screenTitle() {
        return "礼物榜";
    }

    @Override
    protected void load(String last) {
        ProductionBean data = (ProductionBean) getIntent().getSerializableExtra("data");
        GiftService.getInstance().loadGiftRankList(this, data.getId(), data.getObject_type());
    }

    @Override
    protected String titleOf(JSONObject item) {
        return item.optString("nickname");
    }

    @Override
    protected String subtitleOf(JSONObject item) {
        return item.optInt("amount") + "豆币";
    }

    @Override
    protected void onItemClick(JSONObject item) {
        UserDetailActivity.Companion.startActivity(this, item.optString("uid"));
    }
}

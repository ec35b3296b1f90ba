package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.bean.ProductionBean;
import com.brabedex.doufu.services.GiftService;

/** The gift ranking of the work in the extra data (ProductionBean). */
public class GiftUserListActivity extends LegacyPageActivity {
    @Override
    protected void load() {
        ProductionBean data = (ProductionBean) getIntent().getSerializableExtra("data");
        if (data != null) GiftService.getInstance().loadGiftRankList(this, data.getId(), data.getObject_type());
    }
}

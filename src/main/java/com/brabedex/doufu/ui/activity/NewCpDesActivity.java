package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.services.CpService;

/** One CP tag (extras topic_id, type): its info. */
public class NewCpDesActivity extends LegacyPageActivity {
    @Override
    protected void load() {
        CpService.getInstance().loadSingleCpInfo(this, getIntent().getStringExtra("topic_id"), null);
    }
}

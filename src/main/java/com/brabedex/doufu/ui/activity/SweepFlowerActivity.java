package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.services.SweepFlowerService;

/** A review (extra sweep_id): its detail. */
public class SweepFlowerActivity extends LegacyPageActivity {
    @Override
    protected void load() {
        SweepFlowerService.getInstance().loadSweepFlowerDes(getIntent().getStringExtra("sweep_id"), this);
    }
}

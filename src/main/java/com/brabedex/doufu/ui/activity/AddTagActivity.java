package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.services.UGCMainService;

/** Adding tags to a work: shows the default tags of the extra object_type (18 if absent). */
public class AddTagActivity extends LegacyPageActivity {
    @Override
    protected void load() {
        UGCMainService.getInstance().loadTags_byType(getIntent().getIntExtra("object_type", 18), this);
    }
}

package com.brabedex.doufu.ui.activity;

import com.brabedex.doufu.services.PersonalNoteService;

/** A note, drawing or cosplay item (extras article_id, object_type): its detail. */
public class NewPersonalNoteDesActivity extends LegacyPageActivity {
    @Override
    protected void load() {
        PersonalNoteService.getInstance().loadPersonalNoteDes(this, getIntent().getStringExtra("article_id"));
    }
}

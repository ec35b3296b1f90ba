package com.brabedex.doufu.ui.activity;


/** Settings of one's own novel: shows the novel the extra data carries. */
public class NovelCreateSetActivity extends LegacyPageActivity {
}

package com.brabedex.doufu.ui.activity;

import android.text.TextUtils;

import com.brabedex.doufu.bean.HomeTopBean;
import com.brabedex.doufu.bean.NovelDraftBean;
import com.brabedex.doufu.services.NovelCreateServices;

import java.io.Serializable;

/**
 * The chapter editor of one's own novel (extra data: a chapter as HomeTopBean, or a NovelDraftBean):
 * shows the chapter's or the draft's stored content.
 */
public class NovelCreateContentTosActivity extends LegacyPageActivity {
    @Override
    protected void load() {
        Serializable data = getIntent().getSerializableExtra("data");
        if (data instanceof NovelDraftBean) {
            NovelCreateServices.getInstance().loadDraftUnitContent(this, ((NovelDraftBean) data).getId());
        } else if (data instanceof HomeTopBean && !TextUtils.isEmpty(((HomeTopBean) data).getArticle_id())) {
            NovelCreateServices.getInstance().loadNovelUnitContent(this, ((HomeTopBean) data).getArticle_id(), "18");
        }
    }
}

/*
 * Edits the title and text of one chapter of the user's own novel. The Serializable "data" extra
 * chooses the source: a NovelDraftBean loads the draft's stored text, and anything else is taken
 * as a HomeTopBean chapter whose published text is loaded. Both Save and Publish pass the same
 * field state to NovelCreateServices. Every answer comes back through handleResponse, keyed by
 * handle type: a load fills the two fields, and a successful save or publish closes the screen
 * with RESULT_OK.
 */
package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.HomeTopBean;
import com.brabedex.doufu.bean.NovelDraftBean;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.NovelCreateServices;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.UIUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The chapter editor of one's own novel (extra data: a chapter as HomeTopBean, or a NovelDraftBean):
 * the stored title and text in fields; save them as a draft or publish them as the chapter.
 */
public class NovelCreateContentTosActivity extends DiaobaoBaseActivity implements HttpResponseListener {

    private EditText etSectionTitle, etSectionContent;
    private HomeTopBean chapter;
    /**
     * At most one of chapter and draft is set in onCreate, and the click handlers branch on
     * whether draft is null.
     */
    private NovelDraftBean draft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_content);
        etSectionTitle = findViewById(R.id.etSectionTitle);
        etSectionContent = findViewById(R.id.etSectionContent);
        Serializable data = getIntent().getSerializableExtra("data");
        NovelCreateServices service = NovelCreateServices.getInstance();
        // Anything that is not a NovelDraftBean is cast to HomeTopBean, so the extra must be one
        // of these two types.
        if (data instanceof NovelDraftBean) {
            draft = (NovelDraftBean) data;
            service.loadDraftUnitContent(this, draft.getId());
        } else {
            chapter = (HomeTopBean) data;
            service.loadNovelUnitContent(this, chapter.getArticle_id(), "18");
        }
        // A draft is saved under its own object id and draft id with the flag false; a chapter is
        // saved under its topic id with no draft id and the flag true.
        findViewById(R.id.btnSaveDraft).setOnClickListener(v -> {
            if (draft != null) {
                service.loadSaveNovelDrafts(this, draft.getObject_id(), draft.getId(), content(), title(), "", "", false);
            } else {
                service.loadSaveNovelDrafts(this, chapter.getTopicId(), null, content(), title(), "", "", true);
            }
        });
        // Publishing a draft passes no article id, the flag true and the draft id last; publishing
        // a chapter passes its article id, the flag false and no draft id.
        findViewById(R.id.btnPublish).setOnClickListener(v -> {
            if (draft != null) {
                service.saveNovelChapter(this, this, draft.getObject_id(), null, title(), content(), true, "", draft.getId());
            } else {
                service.saveNovelChapter(this, this, chapter.getTopicId(), chapter.getArticle_id(), title(), content(), false, "", null);
            }
        });
    }

    /**
     * Only the title is trimmed; content() sends the text exactly as typed.
     */
    private String title() {
        return etSectionTitle.getText().toString().trim();
    }

    private String content() {
        return etSectionContent.getText().toString();
    }

    @Override
    public void handleResponse(int handleType, HttpResponseObject response) {
        // Answers that arrive after the screen has started closing are dropped, so the fields are
        // not written and finish is not called a second time.
        if (isFinishing()) return;
        // A non-zero status shows the service's error tip and leaves the fields and the screen as
        // they are.
        if (response.getStatus() != 0) {
            UIUtil.toastMessage(this, DiaobaoUtil.getErrorTips(response));
            return;
        }
        switch (handleType) {
            case NovelCreateServices.HANDLE_TYPE_GET_NOVEL_CONTENT:
                JSONObject section = (JSONObject) response.getData();
                etSectionTitle.setText(section.optString("title"));
                etSectionContent.setText(section.optString("content"));
                break;
            // A draft keeps its title under "description", not "title".
            case NovelCreateServices.HANDLE_TYPE_GET_DRAFT_CONTENT:
                JSONObject saved = (JSONObject) response.getData();
                etSectionTitle.setText(saved.optString("description"));
                etSectionContent.setText(saved.optString("content"));
                break;
            // Save and publish end the same way, and only the toast text differs; handle types
            // without a case are ignored.
            case NovelCreateServices.HANDLE_TYPE_SAVE_DRAFTS:
            case NovelCreateServices.HANDLE_TYPE_SEND_NOVEL:
                UIUtil.toastMessage(this, handleType == NovelCreateServices.HANDLE_TYPE_SEND_NOVEL ? "已发布" : "已存草稿");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}

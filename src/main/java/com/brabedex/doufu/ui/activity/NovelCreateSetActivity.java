/*
 * Edits the settings of one of the user's own novels. The fields are first filled from the
 * MineNovelBean extra and then replaced by the topic that TFHttpUtil fetches. The pre-collect box,
 * Save and Submit each call NovelCreateServices, and all answers reach handleResponse. Save is
 * done in two requests in a row: the title and description go first, and the pending
 * recommendation in the recommend field is sent only after that first answer succeeds.
 */
package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.MineNovelBean;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.NovelCreateServices;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.util.UIUtil;
import com.brabedex.doufu.weex.http.TFHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one's own novel (extra data: MineNovelBean), filled from the novel as stored: title,
 * description and recommendation text are saved together, pre-collect as it is switched; submit
 * sends the settings for review. Empty fields are not sent, so they stay as stored.
 */
public class NovelCreateSetActivity extends DiaobaoBaseActivity implements HttpResponseListener {

    private EditText etSetTitle, etSetDes, etSetRecommend;
    private MineNovelBean novel;
    /** The recommendation text still to save once the first save is answered (one request per address at a time). */
    private String recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_set);
        // The cast expects a MineNovelBean under "data"; its id keys every request on this screen.
        novel = (MineNovelBean) getIntent().getSerializableExtra("data");
        etSetTitle = findViewById(R.id.etSetTitle);
        etSetDes = findViewById(R.id.etSetDes);
        etSetRecommend = findViewById(R.id.etSetRecommend);
        // These values show until the fetched topic arrives, and they stay if the fetch yields no
        // data.
        etSetTitle.setText(novel.getTitle());
        etSetDes.setText(novel.getDes());
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", novel.getId());
        params.put("write", 1);
        // The callback reads only the response, so a failed request (null response) or a reply
        // without "data" leaves the prefilled fields unchanged.
        TFHttpUtil.requestGet("https://api.novel-site.example/topic/novel", params, (response, error) -> {
            JSONObject data = response == null ? null : response.getJSONObject("data");
            if (data == null) return;
            JSONObject topic = data.getJSONObject("topic");
            etSetTitle.setText(topic.getString("title"));
            etSetDes.setText(topic.getString("description"));
            etSetRecommend.setText(topic.getString("recommend_text"));
        });
        // Each switch of the pre-collect box sends 1 or 0 straight away, with no Save needed.
        NovelCreateServices service = NovelCreateServices.getInstance();
        ((CheckBox) findViewById(R.id.cbPreCollect)).setOnCheckedChangeListener((b, checked) ->
                service.saveNovelPreCollect(this, novel.getId(), checked ? 1 : 0));
        // The recommendation is kept back in recommend; saveTopicNovel carries only the title and
        // description, and empty ones go as null.
        findViewById(R.id.btnSetSave).setOnClickListener(v -> {
            recommend = text(etSetRecommend);
            service.saveTopicNovel(this, novel.getId(), text(etSetTitle), null, text(etSetDes), null, null, false);
        });
        // Submit sends only the novel id, so unsaved edits in the fields are not part of it.
        findViewById(R.id.btnSetSubmit).setOnClickListener(v -> service.submitNovelSet(this, novel.getId()));
    }

    /** The field's text, or null (not sent) when it is empty. */
    private static String text(EditText et) {
        String s = et.getText().toString().trim();
        return TextUtils.isEmpty(s) ? null : s;
    }

    @Override
    public void handleResponse(int handleType, HttpResponseObject response) {
        // Answers arriving after the screen has started closing are ignored.
        if (isFinishing()) return;
        if (response.getStatus() != 0) {
            // On failure recommend is not cleared, but the next Save click overwrites it.
            UIUtil.toastMessage(this, response.getUser_msg() != null ? response.getUser_msg() : "保存失败");
            return;
        }
        // Any successful answer marks the result OK, so the caller learns that something changed
        // even if the user backs out.
        setResult(RESULT_OK);
        // Submit and pre-collect answers have their own branches, so only a save answer can
        // trigger the pending recommendation. Example: saving with recommendation "abc" gives a
        // first answer that sends "abc" with no toast, and a second answer that finds recommend
        // null and shows "已保存".
        if (handleType == NovelCreateServices.HANDLE_TYPE_SET_SUBMIT) {
            UIUtil.toastMessage(this, "已提交审核");
        } else if (handleType == NovelCreateServices.HANDLE_TYPE_PRE_COLLECT) {
            UIUtil.toastMessage(this, "预收藏已更新");
        } else if (recommend != null) {
            NovelCreateServices.getInstance().saveNovelRecommendDesc(this, novel.getId(), recommend);
            // It is cleared right after sending, so the recommendation's own answer falls through
            // to the "已保存" toast instead of sending again.
            recommend = null;
        } else {
            UIUtil.toastMessage(this, "已保存");
        }
    }
}

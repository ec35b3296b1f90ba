/*
 * Shows one review and lets the user act on it. onCreate reads the review id, wires two row
 * adapters and three buttons, and then starts the first loads. Every service call passes this
 * screen as its listener, so each answer comes back through handleResponse, which switches on the
 * handle type. A successful flower, reply or favourite answer sends its own reloads from inside
 * that switch. The shared state is sweepId, which every request uses, and collected, which the
 * favourite answers keep up to date.
 */
package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.PersonalNoteService;
import com.brabedex.doufu.services.SweepFlowerService;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.adapter.SimpleRowAdapter;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.UIUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A review (extra sweep_id): its text, flower ranking and replies; give it a flower, reply to it,
 * favourite or unfavourite it.
 */
public class SweepFlowerActivity extends DiaobaoBaseActivity implements HttpResponseListener {

    private TextView tvSweepTitle, tvSweepInfo, tvSweepContent;
    private EditText etSweepReply;
    private Button btnSweepCollect;
    private String sweepId;
    /**
     * Mirrors whether the review is in the user's favourites and decides which request the
     * favourite button sends. It starts false and stays false until the existence check answers,
     * and that check only runs for a logged-in user.
     */
    private boolean collected;

    /**
     * Flower ranking rows: the title is the giver's nickname, the subtitle is the "num" count plus
     * the flower label, and a tap does nothing.
     */
    private final SimpleRowAdapter flowers = new SimpleRowAdapter(new ArrayList<>(), new SimpleRowAdapter.Rows() {
        @Override
        public String titleOf(JSONObject item) {
            return item.optString("nickname");
        }

        @Override
        public String subtitleOf(JSONObject item) {
            return item.optInt("num") + "朵花";
        }

        @Override
        public void onItemClick(JSONObject item) {
        }
    });

    /**
     * Reply rows come from the shared byUser layout, which reads each reply's text from
     * "comment_content".
     */
    private final SimpleRowAdapter replies = new SimpleRowAdapter(new ArrayList<>(), SimpleRowAdapter.byUser("comment_content"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_flower);
        sweepId = getIntent().getStringExtra("sweep_id");
        tvSweepTitle = findViewById(R.id.tvSweepTitle);
        tvSweepInfo = findViewById(R.id.tvSweepInfo);
        tvSweepContent = findViewById(R.id.tvSweepContent);
        etSweepReply = findViewById(R.id.etSweepReply);
        btnSweepCollect = findViewById(R.id.btnSweepCollect);
        RecyclerView rvFlowers = findViewById(R.id.rvSweepFlowers);
        rvFlowers.setLayoutManager(new LinearLayoutManager(this));
        rvFlowers.setAdapter(flowers);
        RecyclerView rvReplies = findViewById(R.id.rvSweepReplies);
        rvReplies.setLayoutManager(new LinearLayoutManager(this));
        rvReplies.setAdapter(replies);
        findViewById(R.id.btnSweepFlower).setOnClickListener(v -> {
            // Login is checked on each tap, and a tap gives a count of "1".
            if (AccountService.getInstance().checkAndLogin(this)) SweepFlowerService.getInstance().sendFlower(sweepId, "1", this);
        });
        btnSweepCollect.setOnClickListener(v -> {
            if (!AccountService.getInstance().checkAndLogin(this)) return;
            // The current collected flag picks between removing and adding, so the button works as
            // a toggle.
            if (collected) SweepFlowerService.getInstance().loadSweepRemoveCollect(sweepId, this);
            else SweepFlowerService.getInstance().loadSweepCollect(sweepId, this);
        });
        findViewById(R.id.btnSweepReply).setOnClickListener(v -> {
            // The text is trimmed, so a reply made only of spaces counts as empty and shows the
            // prompt toast instead of being sent.
            String text = etSweepReply.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                UIUtil.toastMessage(this, "请输入回复内容");
            } else if (AccountService.getInstance().checkAndLogin(this)) {
                SweepFlowerService.getInstance().commitSweepReply(sweepId, text, this);
            }
        });
        SweepFlowerService.getInstance().loadSweepFlowerDes(sweepId, this);
        SweepFlowerService.getInstance().loadFlowerRank(sweepId, 0, 20, "", this);
        SweepFlowerService.getInstance().loadSweepReplyList(sweepId, 20, "", this);
        // "29" is passed through to the existence check exactly as written.
        if (AccountService.getInstance().isLogin()) PersonalNoteService.getInstance().judgeCollectExist(this, sweepId, "29");
    }

    @Override
    public void handleResponse(int handleType, HttpResponseObject response) {
        // Answers that arrive after the screen has started finishing are dropped, so no view is
        // touched.
        if (isFinishing()) return;
        // Any nonzero status shows the error tip and skips the switch. For example, a failed
        // favourite request leaves collected and the button text unchanged.
        if (response.getStatus() != 0) {
            UIUtil.toastMessage(this, DiaobaoUtil.getErrorTips(response));
            return;
        }
        switch (handleType) {
            case SweepFlowerService.HANDLE_TYPE_SWEEP_FLOWER:
                JSONObject sweep = (JSONObject) response.getData();
                JSONObject user = sweep.optJSONObject("user");
                tvSweepTitle.setText(sweep.optString("title"));
                // Example: nickname "A", flower_count 3 and comment_count 2 read "A · 3朵花 · 2条回复".
                // With no user object, the nickname prefix is left out.
                tvSweepInfo.setText((user == null ? "" : user.optString("nickname") + " · ")
                        + sweep.optInt("flower_count") + "朵花 · " + sweep.optInt("comment_count") + "条回复");
                tvSweepContent.setText(sweep.optString("content"));
                break;
            case SweepFlowerService.HANDLE_TYPE_LOAD_FLOWER_RANK:
                flowers.show(((JSONObject) response.getData()).optJSONArray("list"));
                break;
            case SweepFlowerService.HANDLE_TYPE_LOAD_SWEEP_REPLY:
                replies.show(((JSONObject) response.getData()).optJSONArray("list"));
                break;
            case SweepFlowerService.SEND_FLOWER:
                // After a flower is given, the header (flower_count) and the ranking are reloaded
                // with the same arguments as at start.
                SweepFlowerService.getInstance().loadSweepFlowerDes(sweepId, this);
                SweepFlowerService.getInstance().loadFlowerRank(sweepId, 0, 20, "", this);
                break;
            case SweepFlowerService.HANDLE_TYPE_COMMIT_SWEEP_REPLY:
                // After a reply is sent, the input is cleared and the header (comment_count) and
                // the reply list are reloaded.
                etSweepReply.setText("");
                SweepFlowerService.getInstance().loadSweepFlowerDes(sweepId, this);
                SweepFlowerService.getInstance().loadSweepReplyList(sweepId, 20, "", this);
                break;
            case PersonalNoteService.HANDLE_TYPE_JUDGE_COLLECTION_EXIST:
                collected = ((JSONObject) response.getData()).optBoolean("has_add");
                btnSweepCollect.setText(collected ? "取消收藏" : "收藏");
                break;
            case SweepFlowerService.HANDLE_TYPE_COLLECT_SWEEP:
            case SweepFlowerService.HANDLE_TYPE_REMOVE_COLLECT_SWEEP:
                // The flag comes from which request answered. A successful add sets it true and a
                // successful removal sets it false.
                collected = handleType == SweepFlowerService.HANDLE_TYPE_COLLECT_SWEEP;
                btnSweepCollect.setText(collected ? "取消收藏" : "收藏");
                break;
        }
    }
}

/*
 * Detail screen for one tag and the CP linked to it. onCreate wires the buttons and asks CpService
 * for the tag and its journals. Every answer comes back through handleResponse, which switches on
 * the handle type. The tag answer fills the header. When the tag has a CP and the user is signed
 * in, it also fetches the user's CP list to learn whether that CP is followed. cpId, following and
 * followers are shared between these steps, and showFollow draws them.
 */
package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.CpService;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.adapter.SimpleRowAdapter;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag and its CP (extra topic_id, the tag's id): name, description, counts and its journals;
 * follow or unfollow the tag's CP, take part in the tag.
 */
public class NewCpDesActivity extends DiaobaoBaseActivity implements HttpResponseListener {

    private final List<JSONObject> journals = new ArrayList<>();
    private final SimpleRowAdapter adapter = new SimpleRowAdapter(journals, SimpleRowAdapter.byUser("title"));
    private TextView tvCpName, tvCpDes, tvCpCount;
    private Button btnCpFollow, btnCpTakeIn;
    private String tagId, cpId;
    private boolean following;
    /**
     * Stays empty until a CP-list or follow answer supplies a count. While it is empty, showFollow
     * shows only the participant count.
     */
    private String followers = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_des);
        tvCpName = findViewById(R.id.tvCpName);
        tvCpDes = findViewById(R.id.tvCpDes);
        tvCpCount = findViewById(R.id.tvCpCount);
        btnCpFollow = findViewById(R.id.btnCpFollow);
        btnCpTakeIn = findViewById(R.id.btnCpTakeIn);
        RecyclerView rv = findViewById(R.id.rvCpJournals);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        tagId = getIntent().getStringExtra("topic_id");
        // Hidden until the tag answer brings a real cpId, so the button cannot be tapped before
        // cpId is set.
        btnCpFollow.setVisibility(View.GONE);
        btnCpFollow.setOnClickListener(v -> {
            if (!AccountService.getInstance().checkAndLogin(this)) return;
            // The current value of following decides which call goes out. Only the server's answer
            // changes following, not the click itself.
            if (following) CpService.getInstance().cancelCp(cpId, this);
            else CpService.getInstance().addCp(cpId, this);
        });
        btnCpTakeIn.setOnClickListener(v -> {
            if (AccountService.getInstance().checkAndLogin(this)) CpService.getInstance().addUserTakeInTag(tagId, this);
        });
        CpService.getInstance().loadSingleCpInfo(this, tagId, null);
        CpService.getInstance().loadSingleCpJournals(tagId, "", this);
    }

    @Override
    public void handleResponse(int handleType, HttpResponseObject response) {
        // Answers that arrive after the screen has begun finishing are dropped, so views of a
        // closing screen are not touched.
        if (isFinishing()) return;
        if (response.getStatus() != 0) {
            UIUtil.toastMessage(this, DiaobaoUtil.getErrorTips(response));
            return;
        }
        switch (handleType) {
            case CpService.HANDLE_TYPE_LOAD_SINGLE_CP:
                JSONObject tag = (JSONObject) response.getData();
                tvCpName.setText(tag.optString("name"));
                tvCpDes.setText(tag.optString("description"));
                tvCpDes.setVisibility(tag.optString("description").isEmpty() ? View.GONE : View.VISIBLE);
                btnCpTakeIn.setText(tag.optBoolean("is_participate") ? "已参与" : "参与");
                btnCpTakeIn.setEnabled(!tag.optBoolean("is_participate"));
                tvCpCount.setText(tag.optInt("participate_count") + "人参与");
                cpId = tag.optString("cp_id");
                // An empty or "0" cp_id means the tag has no CP. The follow button then stays
                // hidden and no CP list is fetched.
                if (cpId.length() > 0 && !"0".equals(cpId)) {
                    btnCpFollow.setVisibility(View.VISIBLE);
                    if (AccountService.getInstance().isLogin()) {
                        CpService.getInstance().loadPersonalCPs(AccountService.getInstance().getUserUid(), this);
                    }
                }
                showFollow();
                break;
            case CpService.HANDLE_TYPE_LOAD_SINGLE_CP_JOURNALS:
                adapter.show(((JSONObject) response.getData()).optJSONArray("list"));
                break;
            case CpService.HANDLE_LOAD_PERSON_CPS_LIST:
                JSONArray mine = ((JSONObject) response.getData()).optJSONArray("list");
                // The loop only turns following on when an entry's id equals cpId. A list without
                // a match leaves following and followers as they were.
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    if (cpId.equals(mine.optJSONObject(i).optString("id"))) {
                        following = true;
                        followers = mine.optJSONObject(i).optString("follow_count");
                    }
                }
                showFollow();
                break;
            case CpService.HANDLE_TYPE_ADD_CP:
            case CpService.HANDLE_TYPE_CANCEL_CP:
                JSONObject cp = (JSONObject) response.getData();
                // Follow and unfollow answers both carry is_follow and follow_count, so one branch
                // handles both.
                following = cp.optBoolean("is_follow");
                followers = cp.optString("follow_count");
                showFollow();
                break;
            default:
                // addUserTakeInTag sets no handle type: the tag is read again for its new count
                CpService.getInstance().loadSingleCpInfo(this, tagId, null);
        }
    }

    private void showFollow() {
        btnCpFollow.setText(following ? "取消关注" : "关注");
        // tvCpCount may already hold a CP suffix from an earlier call, so splitting on " · " keeps
        // only the participant part. For example, "12人参与 · CP 5人关注" with followers "6" becomes
        // "12人参与 · CP 6人关注". With followers empty it becomes just "12人参与".
        String count = tvCpCount.getText().toString().split(" · ")[0];
        tvCpCount.setText(followers.isEmpty() ? count : count + " · CP " + followers + "人关注");
    }
}

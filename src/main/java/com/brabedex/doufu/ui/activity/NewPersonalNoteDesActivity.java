/*
 * Detail screen for one note. onCreate wires the flower, favourite, delete and comment buttons to
 * PersonalNoteService, then starts up to three loads: the note, its comments, and, for a signed-in
 * user, whether the note is in their favourites. Every answer returns to handleResponse by handle
 * type. Write actions do not patch the view themselves; they trigger fresh loads, so counts and
 * the favourite label come from a new read. showNote draws the note and builds a thumbnail row
 * whose taps open the full-size viewer.
 */
package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.PersonalNoteService;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.adapter.SimpleRowAdapter;
import com.brabedex.doufu.util.GlideUtil;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A drawing or cosplay post (extras article_id, object_type): title, text, images and comments;
 * comment on it, give it a flower, favourite it, delete one's own; an image opens full screen.
 */
public class NewPersonalNoteDesActivity extends DiaobaoBaseActivity implements HttpResponseListener {

    private TextView tvNoteTitle, tvNoteInfo, tvNoteContent;
    private LinearLayout llNoteImages;
    private EditText etNoteComment;
    private Button btnNoteCollect, btnNoteDelete;
    private String noteId, objectType;
    /**
     * Set only by the favourites check. It decides whether the favourite button removes or adds.
     */
    private boolean collected;

    private final SimpleRowAdapter comments = new SimpleRowAdapter(new ArrayList<>(), SimpleRowAdapter.byUser("comment_content"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_note_des);
        noteId = getIntent().getStringExtra("article_id");
        objectType = getIntent().getStringExtra("object_type");
        tvNoteTitle = findViewById(R.id.tvNoteTitle);
        tvNoteInfo = findViewById(R.id.tvNoteInfo);
        tvNoteContent = findViewById(R.id.tvNoteContent);
        llNoteImages = findViewById(R.id.llNoteImages);
        etNoteComment = findViewById(R.id.etNoteComment);
        btnNoteCollect = findViewById(R.id.btnNoteCollect);
        btnNoteDelete = findViewById(R.id.btnNoteDelete);
        RecyclerView rv = findViewById(R.id.rvNoteComments);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(comments);
        PersonalNoteService service = PersonalNoteService.getInstance();
        findViewById(R.id.btnNoteFlower).setOnClickListener(v -> {
            // checkAndLogin returning false stops the click, so no flower is sent without a
            // signed-in user.
            if (AccountService.getInstance().checkAndLogin(this)) service.giveFlowerToNote(this, noteId, objectType, "1");
        });
        btnNoteCollect.setOnClickListener(v -> {
            if (!AccountService.getInstance().checkAndLogin(this)) return;
            if (collected) service.removeCollectTONote(this, noteId, objectType);
            else service.addCollectToNote(this, noteId, objectType);
        });
        // This button is visible only when the signed-in user is the note's author, which showNote
        // decides on each note load.
        btnNoteDelete.setOnClickListener(v -> service.deletePersonalNote(this, noteId));
        findViewById(R.id.btnNoteComment).setOnClickListener(v -> {
            String text = etNoteComment.getText().toString().trim();
            // Empty or whitespace-only text is refused with a toast before the login check runs.
            if (TextUtils.isEmpty(text)) {
                UIUtil.toastMessage(this, "请输入评论内容");
            } else if (AccountService.getInstance().checkAndLogin(this)) {
                service.sendCommentToNote(this, noteId, objectType, text);
            }
        });
        service.loadPersonalNoteDes(this, noteId);
        service.loadCommentList(this, noteId, objectType, "");
        // Without a sign-in, the favourites check is skipped and collected stays false.
        if (AccountService.getInstance().isLogin()) service.judgeCollectExist(this, noteId, objectType);
    }

    @Override
    public void handleResponse(int handleType, HttpResponseObject response) {
        if (isFinishing()) return;
        if (response.getStatus() != 0) {
            UIUtil.toastMessage(this, DiaobaoUtil.getErrorTips(response));
            return;
        }
        PersonalNoteService service = PersonalNoteService.getInstance();
        switch (handleType) {
            case PersonalNoteService.HANDLE_TYPE_LOAD_SINGLE_NOTE:
                showNote((JSONObject) response.getData());
                break;
            case PersonalNoteService.HANDLE_TYPE_LOAD_COMMENT_LIST:
                comments.show(((JSONObject) response.getData()).optJSONArray("list"));
                break;
            case PersonalNoteService.HANDLE_TYPE_JUDGE_COLLECTION_EXIST:
                collected = ((JSONObject) response.getData()).optBoolean("has_add");
                btnNoteCollect.setText(collected ? "取消收藏" : "收藏");
                break;
            case PersonalNoteService.HANDLE_TYPE_ADD_COLLECT:
            case PersonalNoteService.HANDLE_TYPE_REMOVE_COLLECT:
                // After adding or removing, the state is read back with a fresh check rather than
                // flipped locally.
                service.judgeCollectExist(this, noteId, objectType);
                break;
            case PersonalNoteService.HANDLE_TYPE_GIVE_FLOWER:
                // Reloading the note picks up the new flower count for the info line.
                service.loadPersonalNoteDes(this, noteId);
                break;
            case PersonalNoteService.HANDLE_TYPE_SEND_COMENT:
                etNoteComment.setText("");
                // A sent comment clears the input, then reloads the note (for its comment count)
                // and the comment list.
                service.loadPersonalNoteDes(this, noteId);
                service.loadCommentList(this, noteId, objectType, "");
                break;
            case PersonalNoteService.HANDLE_TYPE_DELETE_NOTE:
                UIUtil.toastMessage(this, "已删除");
                // A deleted note closes its own screen.
                finish();
                break;
        }
    }

    private void showNote(JSONObject note) {
        JSONObject user = note.optJSONObject("user");
        tvNoteTitle.setText(note.optString("title"));
        // The info line has the form "nick · 3朵花 · 5条评论". Without a user object, the author part
        // and its separator are left out.
        tvNoteInfo.setText((user == null ? "" : user.optString("nickname") + " · ")
                + note.optInt("flower_count") + "朵花 · " + note.optInt("comment_count") + "条评论");
        tvNoteContent.setText(note.optString("content"));
        btnNoteDelete.setVisibility(AccountService.getInstance().isUserSelf(note.optString("uid")) ? View.VISIBLE : View.GONE);
        // Keeps image URLs in insertion order and drops repeated ones. widths and heights still
        // get one entry per image.
        final LinkedHashSet<String> urls = new LinkedHashSet<>();
        final ArrayList<Integer> widths = new ArrayList<>();
        final ArrayList<Integer> heights = new ArrayList<>();
        JSONArray images = note.optJSONArray("images");
        llNoteImages.removeAllViews();
        // Each thumbnail is 96 dp converted to pixels. At density 2.0 that is 192 px, with a right
        // margin of 192 / 12 = 16 px.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            urls.add(image.optString("imgUrl"));
            widths.add(image.optInt("width"));
            heights.add(image.optInt("height"));
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 12;
            llNoteImages.addView(iv, lp);
            GlideUtil.displayImage(iv, image.optString("imgUrl"), R.drawable.img_default_loading_l);
            // All listeners share urls, widths and heights, which are complete once the loop ends.
            // Any tap therefore passes the full set, with the tapped thumbnail's index as the
            // start.
            final int index = i;
            iv.setOnClickListener(v -> PersonalNoteService.getInstance().enterPersonalNoteBigImage(this, urls, urls, index, widths, heights, false));
        }
    }
}

/*
 * Tests the detail screen of one comment and its replies against StubServerRule's server, using
 * CommentTests helpers to wait, count rows and lay rows out. open passes the comment id and novel
 * 1. It waits until the reply list holds the expected count and the refresh has stopped, so
 * assertions do not run while the load is still in progress. The tests cover display, a failed
 * load, replying to the comment and to a reply, liking, deleting one's own reply and then one's
 * own comment, being refused deletion of another user's reply, and NoCopySpanEditableFactory not
 * sharing text between fields.
 */
package com.brabedex.doufu.comment;

import static com.brabedex.doufu.comment.CommentTests.await;
import static com.brabedex.doufu.comment.CommentTests.comment;
import static com.brabedex.doufu.comment.CommentTests.count;
import static com.brabedex.doufu.comment.CommentTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.event.BaseEventBean;
import com.brabedex.doufu.ui.activity.CommentDetailActivity;
import com.brabedex.doufu.ui.activity.UserDetailActivity;
import com.branezo.eastat.NoCopySpanEditableFactory;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** CommentDetailActivity against the server stand-in: seed comment 1001 (by Reader) has 2 replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private CommentDetailActivity open(int commentId, int replies) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("id", commentId).putExtra("novel_id", 1);
        CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        // Checking only the count is not enough. For comment 1002 the expected count is 0, which
        // already holds before the load finishes, so the stopped refresh is also required.
        await(() -> count(a.findViewById(R.id.rvComment)) == replies
                && !((SmartRefreshLayout) a.findViewById(R.id.mRefreshLayout)).isRefreshing());
        return a;
    }

    /**
     * Takes any View, so header fields are read through the activity's decor view and row fields
     * through a row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void send(CommentDetailActivity a, String content) {
        ((EditText) a.findViewById(R.id.etContent)).setText(content);
        a.findViewById(R.id.tvSend).performClick();
    }

    @Test
    public void showsTheCommentAndItsReplies() throws Exception {
        CommentDetailActivity a = open(1001, 2);
        assertEquals("Windows that grow on trees, what an idea.", text(a.getWindow().getDecorView(), R.id.tvCommentContent));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tvLikeCount));
        // A reply to another user is shown with a "回复 <name> : " prefix before its content.
        assertEquals("回复 Author : Looking forward to more.", text(row(a.findViewById(R.id.rvComment), 1), R.id.tvCommentContent));
        row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.ivHead).performClick();
        assertEquals(UserDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadEndsTheRefresh() throws Exception {
        // Comment 9999 does not exist and no novel_id is passed. The test only needs the refresh
        // indicator to stop after the failed load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("id", 9999);
        CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        await(() -> !((SmartRefreshLayout) a.findViewById(R.id.mRefreshLayout)).isRefreshing());
    }

    @Test
    public void repliesToTheCommentAndToAReply() throws Exception {
        TestSession.signInAuthor();
        CommentDetailActivity a = open(1001, 2);
        // Opening the editor from layEditEnter makes the send a reply to the comment itself, so
        // the list grows from 2 to 3.
        a.findViewById(R.id.layEditEnter).performClick();
        send(a, "To the comment");
        await(() -> count(a.findViewById(R.id.rvComment)) == 3);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Tapping layComment on row 1 targets that reply instead. The stored reply's to_uid of 1
        // and the "Reader" prefix on the new fourth row show where it went.
        row(a.findViewById(R.id.rvComment), 1).findViewById(R.id.layComment).performClick();
        send(a, "To a reply");
        await(() -> count(a.findViewById(R.id.rvComment)) == 4);
        JsonObject reply = server.store().first("comment_replies", "content", "To a reply");
        assertEquals(1, reply.get("to_uid").getAsInt());
        assertEquals("回复 Reader : To a reply", text(row(a.findViewById(R.id.rvComment), 3), R.id.tvCommentContent));
    }

    @Test
    public void likesAndUnlikesTheComment() throws Exception {
        TestSession.signInReader();
        // Comment 1002 starts with one like and no replies. Reader's like raises it to 2 and a
        // second tap brings it back to 1, checked both in the store and in tvLikeCount.
        CommentDetailActivity a = open(1002, 0);
        a.findViewById(R.id.layLike).performClick();
        await(() -> comment(server.store(), 1002).getAsJsonArray("likes").size() == 2
                && "2".equals(text(a.getWindow().getDecorView(), R.id.tvLikeCount)));
        a.findViewById(R.id.layLike).performClick();
        await(() -> comment(server.store(), 1002).getAsJsonArray("likes").size() == 1
                && "1".equals(text(a.getWindow().getDecorView(), R.id.tvLikeCount)));
    }

    @Test
    public void deletesOwnReplyThenOwnComment() throws Exception {
        TestSession.signInReader();
        CommentDetailActivity a = open(1001, 2);
        // Row 1 is Reader's own reply. Tapping it opens a popup menu, and deleting from it asks
        // for confirmation through tvSure.
        row(a.findViewById(R.id.rvComment), 1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.layDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        await(() -> count(a.findViewById(R.id.rvComment)) == 1);

        List<Object> events = new ArrayList<>();
        // Subscribes before deleting the comment, so the "refresh_comment" event sent on deletion
        // is captured.
        Bus.getBus().subscribe(events::add);
        a.findViewById(R.id.layCommentInfo).performClick();
        // No confirmation dialog is tapped for this delete. The screen finishes, the comment
        // leaves the store, and every reply with comment_id 1001 is removed with it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layDelete).performClick();
        await(a::isFinishing);
        assertTrue(events.contains(new BaseEventBean("refresh_comment")));
        assertEquals(null, comment(server.store(), 1001));
        assertFalse(server.store().all("comment_replies").stream().anyMatch(r -> r.get("comment_id").getAsInt() == 1001));
    }

    @Test
    public void anotherUsersReplyCannotBeDeleted() throws Exception {
        TestSession.signInReader();
        CommentDetailActivity a = open(1001, 2);
        // Row 0 is another user's reply, so the menu hides layDelete.
        row(a.findViewById(R.id.rvComment), 0).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.layDelete).getVisibility());
        // Calling the presenter directly skips the hidden menu. Either toast ends the wait, so the
        // check that counts is that reply 1 is still in the store.
        a.mPresenter.deleteReplay(1);
        await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()) || "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.store().byId("comment_replies", 1));
    }

    @Test
    public void mentionFieldCopiesTheTextItIsGiven() {
        // A plain Activity serves only as a Context. Appending to field after setText leaves
        // source unchanged, so field edits its own text and not source's.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText source = new EditText(a);
        EditText field = new EditText(a);
        source.setText("@Reader ");
        field.setEditableFactory(new NoCopySpanEditableFactory());
        field.setText(source.getText());
        field.append("hi");
        assertEquals("@Reader ", source.getText().toString());
    }
}

/*
 * Tests the novel comment list for novel 1: hot comments, a paged list of latest comments,
 * posting, replying, liking, deleting, the row menu, and the "refresh_comment" event on the rxbus.
 * open waits for the first page of 10 latest comments. Row positions refer to the latest list,
 * where position 0 is comment 1012, owned by the Reader account. answers counts how many times the
 * server answered LIST, so tests can wait for a reload to happen instead of waiting a fixed time.
 */
package com.brabedex.doufu.comment;

import static com.brabedex.doufu.comment.CommentTests.answers;
import static com.brabedex.doufu.comment.CommentTests.await;
import static com.brabedex.doufu.comment.CommentTests.comment;
import static com.brabedex.doufu.comment.CommentTests.count;
import static com.brabedex.doufu.comment.CommentTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.event.BaseEventBean;
import com.brabedex.doufu.ui.activity.CommentActivity;
import com.brabedex.doufu.ui.activity.CommentDetailActivity;
import com.brabedex.doufu.ui.activity.UserDetailActivity;
import com.eightbitlab.rxbus.Bus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CommentActivity against the server stand-in: seed novel 1 has 12 comments, 3 of them liked. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    /**
     * Request path of the latest-comments list, counted through answers to detect reloads.
     */
    private static final String LIST = "/new_comment/novel_comment/novel";

    @Rule
    public StubServerRule server = new StubServerRule();

    private CommentActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", 1);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // The first page holds 10 of the 12 seeded comments.
        await(() -> count(a.findViewById(R.id.rvComment)) == 10);
        return a;
    }

    private static String text(CommentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the row menu of row position of the latest list. */
    private static View menu(CommentActivity a, int position) {
        row(a.findViewById(R.id.rvComment), position).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static void send(CommentActivity a, String content) {
        ((EditText) a.findViewById(R.id.etContent)).setText(content);
        a.findViewById(R.id.tvSend).performClick();
    }

    @Test
    public void showsHotAndLatestCommentsAndPages() throws Exception {
        CommentActivity a = open();
        // Two of the three hot comments show at first, and tapping the show-all link expands the
        // list to all three.
        assertEquals(2, count(a.findViewById(R.id.rvHotComment)));
        assertEquals("3条", text(a, R.id.tvHotCommentCount));
        assertEquals("查看全部3条热评", text(a, R.id.tvAllHotComment));
        a.findViewById(R.id.tvAllHotComment).performClick();
        assertEquals(3, count(a.findViewById(R.id.rvHotComment)));

        ((SmartRefreshLayout) a.findViewById(R.id.mRefreshLayout)).autoLoadmore();
        // Loading more adds the last 2 of the 12. The last row, position 11, shows a count of two
        // replies.
        await(() -> count(a.findViewById(R.id.rvComment)) == 12);
        View first = row(a.findViewById(R.id.rvComment), 11);
        assertEquals("共2条回复>", ((TextView) first.findViewById(R.id.tvReplayCount)).getText().toString());
    }

    @Test
    public void postsACommentWhenSignedIn() throws Exception {
        TestSession.signInReader();
        CommentActivity a = open();
        a.findViewById(R.id.layEditEnter).performClick();
        send(a, "A new comment");
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment appears at position 0 while the list still holds 10, so posting reloads
        // the first page instead of appending to the list.
        await(() -> count(a.findViewById(R.id.rvComment)) == 10 && "A new comment".equals(((TextView) row(
                a.findViewById(R.id.rvComment), 0).findViewById(R.id.tvCommentContent)).getText().toString()));
        assertNotNull(server.store().first("story_comments", "content", "A new comment"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        TestSession.signInReader();
        CommentActivity a = open();
        a.findViewById(R.id.layEditEnter).performClick();
        // A whitespace-only comment is refused, and the editor stays open.
        send(a, "   ");
        await(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layEditContent).getVisibility());
    }

    @Test
    public void sendingWithoutSigningInOpensTheLogin() throws Exception {
        CommentActivity a = open();
        a.findViewById(R.id.layEditEnter).performClick();
        send(a, "Anonymous");
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Compares only the part of the class name after the last dot. The send starts the login
        // screen, and nothing is stored.
        assertEquals("PhoneLoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));
        assertNull(server.store().first("story_comments", "content", "Anonymous"));
    }

    @Test
    public void repliesFromTheListAndDropsTheSentDraft() throws Exception {
        TestSession.signInReader();
        CommentActivity a = open();
        View row = row(a.findViewById(R.id.rvComment), 0);
        // layComment on row 0 makes the send a reply to that comment.
        row.findViewById(R.id.layComment).performClick();
        send(a, "A reply");
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.store().first("comment_replies", "content", "A reply"));
        // Reopening the reply editor on the same row shows an empty field, so the sent text is not
        // kept as a draft.
        row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.layComment).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.etContent)).getText().toString());
    }

    @Test
    public void likesAndUnlikesAComment() throws Exception {
        TestSession.signInReader();
        CommentActivity a = open();
        row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.layLike).performClick();
        // Comment 1012 starts with no likes. The wait also needs a second answer on LIST, so the
        // like count on row 0 is read from the reloaded list.
        await(() -> comment(server.store(), 1012).getAsJsonArray("likes").size() == 1 && answers(server.server(), LIST) >= 2);
        await(() -> "1".equals(((TextView) row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.tvLikeCount)).getText().toString()));
        row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.layLike).performClick();
        await(() -> comment(server.store(), 1012).getAsJsonArray("likes").size() == 0);
    }

    @Test
    public void deletesOwnCommentAfterConfirming() throws Exception {
        TestSession.signInReader();
        CommentActivity a = open();
        View menu = menu(a, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layDelete).getVisibility());
        menu.findViewById(R.id.layDelete).performClick();
        // Deleting one's own comment goes through the tvSure confirmation, after which 1012 is
        // gone from the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        await(() -> comment(server.store(), 1012) == null && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherUsersCommentCannotBeDeleted() throws Exception {
        // The author account does not own comment 1012.
        TestSession.signInAuthor();
        CommentActivity a = open();
        assertEquals(View.GONE, menu(a, 0).findViewById(R.id.layDelete).getVisibility());
        // Calling the presenter directly skips the hidden menu item. The server refuses with the
        // own-comments-only toast and keeps 1012.
        a.mPresenter.deleteComment(1012);
        await(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(comment(server.store(), 1012));
    }

    @Test
    public void rowMenuCopiesAndOpensTheDetail() throws Exception {
        CommentActivity a = open();
        // Nothing in the list handles pinning, so its menu offers none.
        assertEquals(View.GONE, menu(a, 0).findViewById(R.id.layToTop).getVisibility());
        // Copy puts the comment's content on the system clipboard.
        menu(a, 0).findViewById(R.id.layCopy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("First time commenting here.", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The detail item starts CommentDetailActivity with the same "id" and "novel_id" extras
        // that CommentDetailTest's open passes.
        menu(a, 0).findViewById(R.id.layDetail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1012, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("novel_id", 0));
    }

    @Test
    public void opensTheCommentersPage() throws Exception {
        CommentActivity a = open();
        row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.ivHead).performClick();
        assertEquals(UserDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadsOnRefreshCommentEvent() throws Exception {
        CommentActivity a = open();
        // Answers counted before the event, so the wait below ends only after a further request to
        // LIST.
        long before = answers(server.server(), LIST);
        Bus.INSTANCE.send(new BaseEventBean("refresh_comment"));
        await(() -> answers(server.server(), LIST) > before);
        assertFalse(a.isFinishing());
        assertTrue(count(a.findViewById(R.id.rvComment)) > 0);
    }

    @Test
    public void aClosedListIgnoresRefreshCommentEvent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", 1);
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        await(() -> count(c.get().findViewById(R.id.rvComment)) == 10);
        // Pauses, stops and destroys the screen before the event is sent.
        c.pause().stop().destroy();
        Bus.INSTANCE.send(new BaseEventBean("refresh_comment"));
        // A condition that is already true, used to let pending work run once before the check.
        await(() -> true);
        // getLast still returns 10, the value from the first page, so the destroyed screen did not
        // load again.
        assertEquals(10, c.get().mPresenter.getLast());
    }
}

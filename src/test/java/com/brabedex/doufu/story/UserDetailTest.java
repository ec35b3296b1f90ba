/*
 * Drives UserDetailActivity under Robolectric against the stub server rule, checking a profile as
 * another user sees it, as its owner sees it and when signed out. Each test signs in through
 * TestSession, or skips sign-in, and then opens a profile by uid with open. It then finds views
 * either on the activity or inside a section card, which the helpers lay out by adapter position
 * or by view class. Actions are clicks on views or on dialog buttons. Results are checked on
 * screen and in the server's store after awaiting the matching endpoint's answer.
 */
package com.brabedex.doufu.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.ui.activity.UserDetailActivity;
import com.brabedex.doufu.ui.view.userdetail.UserDetailActivityView;
import com.brabedex.doufu.ui.view.userdetail.UserDetailNovelListView;
import com.brabedex.doufu.ui.view.userdetail.UserDetailStoryListView;
import com.brabedex.doufu.ui.view.userdetail.UserDetailSumInfoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user's profile: sections, follow, owner-only pinning and the read-record switch. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server and
     * store for its assertions.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds the activity with the uid extra and runs it through create, start and resume (setup).
     * It then awaits one answer to the author-info request, so callers check the profile only
     * after that request has been answered.
     */
    private UserDetailActivity open(int uid) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra(UserDetailActivity.INTENT_KEY_UID, uid);
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, i).setup().get();
        server.awaitAnswers("/user/author/info", 1);
        return a;
    }

    /** The section card at position of the profile's list. */
    private static View section(UserDetailActivity a, int position) {
        return StoryTests.row(a.findViewById(R.id.mRecyclerView), position);
    }

    /** The section of that view class, laid out as the profile's list lays it out. */
    private static View section(UserDetailActivity a, Class<? extends View> type) {
        // Walks the adapter's positions rather than the list's current children, asking
        // StoryTests.row for each. The first section that is an instance of type is returned; if
        // none is, an AssertionError fails the test.
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View section = section(a, i);
            if (type.isInstance(section)) return section;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first row of a section's own list, as the section laid it out. */
    private static View firstRow(View section) {
        // getChildAt(0) gives null when the section's inner list laid out no rows, and the
        // caller's next findViewById then throws a NullPointerException.
        return ((RecyclerView) section.findViewById(R.id.mRecyclerView)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth-first and clicks each TextView whose whole text equals text
     * exactly. It keeps walking after a match, so every match is clicked; when nothing matches,
     * nothing happens.
     */
    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void anotherUsersProfileHidesTheOwnerActions() throws Exception {
        TestSession.signInReader();
        UserDetailActivity a = open(2);
        assertEquals("Author", text(a.getWindow().getDecorView(), R.id.tvUserName));
        // A visitor sees no edit action but does see the bottom bar; ownerPinsANovel checks the
        // reverse for the owner.
        assertEquals(View.GONE, a.findViewById(R.id.tvEditInfo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layBottom).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layShare).getVisibility());
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        View sum = section(a, UserDetailSumInfoView.class);
        assertEquals("1", text(sum, R.id.tvCollectCount));
        // These parent checks pin the layout's grouping: the collect count sits directly inside
        // the fans block next to tvFansDesc, and the attention count sits inside its own block.
        assertEquals(sum.findViewById(R.id.layFans), sum.findViewById(R.id.tvCollectCount).getParent());
        assertEquals(sum.findViewById(R.id.layFans), sum.findViewById(R.id.tvFansDesc).getParent());
        assertEquals(sum.findViewById(R.id.layAttention), sum.findViewById(R.id.tvAttentionCount).getParent());
        // Rows keep their text on one line as the sections inflate them.
        View novels = firstRow(section(a, UserDetailNovelListView.class));
        assertEquals("The Clockwork Atlas", text(novels, R.id.tvTitle));
        assertEquals("阅读：60", text(novels, R.id.tvReadCount));
        // A line count of 1 means the title did not wrap at the width the section gave its row.
        assertEquals(1, ((TextView) novels.findViewById(R.id.tvTitle)).getLineCount());
        // Novel rows show no pin control to a visitor.
        assertEquals(View.GONE, novels.findViewById(R.id.ivSetTop).getVisibility());
        View stories = firstRow(section(a, UserDetailStoryListView.class));
        assertEquals("The Paper Boat", text(stories, R.id.tvTitle));
        assertEquals(1, ((TextView) stories.findViewById(R.id.tvTitle)).getLineCount());
        assertEquals(View.GONE, section(a, UserDetailActivityView.class).findViewById(R.id.tvContentNull).getVisibility());
    }

    @Test
    public void unfollowAfterConfirmingThenFollowAgain() throws Exception {
        TestSession.signInReader();
        UserDetailActivity a = open(2);
        assertEquals("已关注", text(a.getWindow().getDecorView(), R.id.tvAttention));
        a.findViewById(R.id.tvAttention).performClick();
        // The first click only opens a confirmation dialog. Unfollowing needs that dialog's
        // confirm button, found by its text in the latest dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        server.awaitAnswers("/user/msg_center/cancel_attracted", 1);
        assertEquals("关注", text(a.getWindow().getDecorView(), R.id.tvAttention));
        // After the unfollow, the store holds no follows row whose uid is 1.
        assertEquals(0, server.store().where("follows", "uid", 1).size());
        // Following again needs no dialog: the test awaits user_attracted straight after this
        // click.
        a.findViewById(R.id.tvAttention).performClick();
        server.awaitAnswers("/user/msg_center/user_attracted", 1);
        assertEquals("已关注", text(a.getWindow().getDecorView(), R.id.tvAttention));
    }

    @Test
    public void signedOutFollowGoesToLogin() throws Exception {
        UserDetailActivity a = open(2);
        a.findViewById(R.id.tvAttention).performClick();
        // The click starts another activity, and the follow endpoint must have given no answer.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, StoryTests.answers(server, "/user/msg_center/user_attracted"));
    }

    @Test
    public void ownerPinsANovel() throws Exception {
        TestSession.signInAuthor();
        UserDetailActivity a = open(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEditInfo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layBottom).getVisibility());
        // Clicks the pin control on the row at position 1 of the section at position 2; the
        // store's novel 1 must then have a positive is_top.
        View row = StoryTests.row(section(a, 2).findViewById(R.id.mRecyclerView), 1);
        row.findViewById(R.id.ivSetTop).performClick();
        server.awaitAnswers("/user/author/toppingNovel", 1);
        assertTrue(server.store().byId("novels", 1).get("is_top").getAsLong() > 0);
    }

    @Test
    public void ownerHidesTheReadRecord() throws Exception {
        TestSession.signInReader();
        // Opening uid 1 while signed in as the reader is the owner case here, as the visible tvSet
        // control on the read section checks.
        UserDetailActivity a = open(1);
        View reads = section(a, 1);
        assertEquals(View.VISIBLE, reads.findViewById(R.id.tvSet).getVisibility());
        reads.findViewById(R.id.tvSet).performClick();
        // The switch is made through the dialog's layHide choice, after which the store's
        // read_record_public for user 1 must be 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.layHide).performClick();
        server.awaitAnswers("/user/switch", 1);
        assertEquals(0, server.store().byId("users", 1).get("read_record_public").getAsInt());
    }
}

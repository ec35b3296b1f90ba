/*
 * Robolectric tests cover the story home tabs and their paging, and a story's detail page: its
 * comments, likes, follow button, report entry and reading-history sync. They also cover search
 * from the stories section. All of them run against StubServerRule, whose seeded rows the expected
 * values rely on, such as story 501, "The Paper Boat". Each step waits for the stub to have
 * answered a path a cumulative number of times, so a repeated request to the same path waits for
 * 2, then 3, and so on. Tests that need a user sign in through TestSession first.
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

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.services.history.ReadHistoryUtil;
import com.brabedex.doufu.stubserver.Store;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.HomeSearchActivity;
import com.brabedex.doufu.ui.activity.MyWorksActivity;
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity;
import com.brabedex.doufu.ui.activity.story.StoryMainActivity;
import com.brabedex.doufu.ui.fragment.story.StoryMainFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The story home, its lists and a story's detail page. */
@RunWith(RobolectricTestRunner.class)
public class StoryBrowseTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Returns the text of the TextView with that id under root; it throws if the view is missing
     * or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens the detail page with the story id as the "id" extra. It treats the first comment-list
     * answer as the point at which the page has loaded.
     */
    private StoryDetailsActivity detail(int id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryDetailsActivity.class).putExtra("id", id);
        StoryDetailsActivity a = Robolectric.buildActivity(StoryDetailsActivity.class, i).setup().get();
        server.awaitAnswers("/new_comment/novel_comment/novel", 1);
        return a;
    }

    @Test
    public void homeShowsOneTabPerTypeWithItsPublishedStories() throws Exception {
        StoryMainActivity a = Robolectric.buildActivity(StoryMainActivity.class).setup().get();
        // The home requests /single/list once per tab, and there are two tabs here, hence two
        // answers and a page count of 2.
        server.awaitAnswers("/single/list", 2);
        assertEquals(2, a.getMViewPager().getAdapter().getCount());
        assertEquals("Short", a.getTlTitle().getTabAt(0).getText().toString());
        StoryMainFragment f = (StoryMainFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The first tab's type has exactly one published story in the seed, so it shows one row.
        assertEquals(1, f.getAdapter().getItemCount());
        View row = StoryTests.row(f.getMRecyclerView(), 0);
        assertEquals("The Paper Boat", text(row, R.id.tvTitle));
        assertEquals("Sea", text(row, R.id.tvTag1));
        // The first child of layUserGrade carries the author's grade label.
        assertEquals("Author", ((TextView) ((ViewGroup) row.findViewById(R.id.layUserGrade)).getChildAt(0)).getText().toString());
        row.performClick();
        // Tapping a row starts the detail page with that story's id, 501, as the "id" extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StoryDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(501, next.getIntExtra("id", 0));
        a.findViewById(R.id.ivEdit).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWorksActivity.class.getName(), next.getComponent().getClassName());
        // The edit icon opens my works on index 1, which StoryWriteTest shows to be the stories
        // tab.
        assertEquals(1, next.getIntExtra("index", 0));
    }

    /** The first tab (type 1, one published story) once its first page is in. */
    private StoryMainFragment firstTab() throws Exception {
        StoryMainActivity a = Robolectric.buildActivity(StoryMainActivity.class).setup().get();
        // Waits for both tabs' first /single/list answers, so fragment 0 already holds its one
        // story.
        server.awaitAnswers("/single/list", 2);
        return (StoryMainFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aRefreshThatBringsAFullPageLetsTheListLoadMoreAgain() throws Exception {
        StoryMainFragment f = firstTab();
        // Adds 20 published type-1 single-page stories, making 21 in the first tab. A refresh then
        // returns a full first page of 20.
        for (int i = 0; i < 20; i++) {
            JsonObject story = new JsonObject();
            story.addProperty("uid", 2);
            story.addProperty("single_page", 1);
            story.addProperty("story_type", 1);
            story.addProperty("status", 1);
            story.addProperty("title", "Story " + i);
            server.store().insert("novels", story);
        }
        f.getMRefreshLayout().autoRefresh();
        server.awaitAnswers("/single/list", 3);
        // autoLoadmore reports whether a load-more was started, so this fails if the earlier short
        // page left loading more switched off after the full refresh.
        assertTrue(f.getMRefreshLayout().autoLoadmore());
        server.awaitAnswers("/single/list", 4);
        // The refresh brought 20 rows and the load-more brought the remaining 1, giving 21.
        assertEquals(21, f.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshWithoutNetworkEndsAndSaysSo() throws Exception {
        StoryMainFragment f = firstTab();
        // The network is cut only after the first page has loaded, so only the refresh fails.
        System.setProperty(NetSession.PROPERTY, "http://127.0.0.1:1");
        f.getMRefreshLayout().autoRefresh();
        StubServerRule.await(() -> !f.getMRefreshLayout().isRefreshing());
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // The failed refresh keeps the one row from the first load instead of clearing the list.
        assertEquals(1, f.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheStoryAndItsComments() throws Exception {
        StoryDetailsActivity a = detail(501);
        assertEquals("The Paper Boat", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Author", text(a.getWindow().getDecorView(), R.id.tvUserName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rvComment).getVisibility());
        View row = StoryTests.row(a.findViewById(R.id.rvComment), 0);
        assertNotNull(row);
    }

    @Test
    public void signedOutCommentGoesToLoginAndSendsNothing() throws Exception {
        // The reader is signed out, so sending opens another activity and must not post anything.
        StoryDetailsActivity a = detail(501);
        ((TextView) a.findViewById(R.id.etContent)).setText("Hello");
        a.findViewById(R.id.tvSend).performClick();
        assertNotNull(shadowOf(a).getNextStartedActivity());
        // Zero logged send_comment lines means the comment never left the client.
        assertEquals(0, StoryTests.answers(server, "/new_comment/novel_comment/send_comment"));
    }

    @Test
    public void signedInCommentIsPostedAndListed() throws Exception {
        TestSession.signInReader();
        StoryDetailsActivity a = detail(501);
        // Taps the input area first to open the comment box before typing.
        a.findViewById(R.id.layInput).performClick();
        ((TextView) a.findViewById(R.id.etContent)).setText("A second look");
        a.findViewById(R.id.tvSend).performClick();
        // After a successful post, the page reloads the comment list; that reload is the second
        // answer for this path.
        server.awaitAnswers("/new_comment/novel_comment/novel", 2);
        assertEquals(2, server.store().where("story_comments", "topic_id", 501).size());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndUnfollowChangeTheServerState() throws Exception {
        TestSession.signInAuthor();
        StoryDetailsActivity a = detail(501);
        // Signed in as the author, this likes the first comment; its likes array in the store then
        // holds one entry.
        StoryTests.row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.layPraise).performClick();
        server.awaitAnswers("/new_comment/novel_comment/comment_like", 1);
        assertEquals(1, server.store().byId("story_comments", 1).getAsJsonArray("likes").size());

        // Clears the author's account before signing in the reader, so the second half runs under
        // the reader alone.
        AccountService.getInstance().clearAccount();
        TestSession.signInReader();
        StoryDetailsActivity b = detail(502);
        // The reader already follows the author of story 502, which the later check on target_uid
        // 2 shows is uid 2.
        assertEquals("已关注", text(b.getWindow().getDecorView(), R.id.tvAttention));
        b.findViewById(R.id.tvAttention).performClick();
        server.awaitAnswers("/user/msg_center/cancel_attracted", 1);
        assertEquals("+关注", text(b.getWindow().getDecorView(), R.id.tvAttention));
        assertEquals(0, server.store().where("follows", "target_uid", 2).size());
    }

    @Test
    public void failedLikeAndUnlikeLeaveTheCountsAsTheyWere() throws Exception {
        TestSession.signInAuthor();
        // Marks comment 1 as liked by uid 2 and adds a second comment with no likes. The expected
        // counts show the new comment lands at row 0 and comment 1 at row 1.
        server.store().byId("story_comments", 1).getAsJsonArray("likes").add(2);
        com.google.gson.JsonObject other = com.brabedex.doufu.stubserver.Json.obj("topic_id", 501);
        other.addProperty("uid", 1);
        other.addProperty("content", "Second.");
        other.add("likes", new com.google.gson.JsonArray());
        server.store().insert("story_comments", other);
        StoryDetailsActivity a = detail(501);
        // Both comments are gone from the server, so the like and the unlike fail.
        server.store().all("story_comments").clear();
        // Row 0 is not liked yet, so this tap sends a like; row 1 is liked by the author, so the
        // next tap sends an unlike.
        StoryTests.row(a.findViewById(R.id.rvComment), 0).findViewById(R.id.layPraise).performClick();
        StoryTests.row(a.findViewById(R.id.rvComment), 1).findViewById(R.id.layPraise).performClick();
        server.awaitAnswers("/new_comment/novel_comment/comment_like", 1);
        server.awaitAnswers("/new_comment/novel_comment/comment_unlike", 1);
        // Both requests fail because the comments were deleted, and the counts must stay at 0 and
        // 1.
        assertEquals("0", text(StoryTests.row(a.findViewById(R.id.rvComment), 0), R.id.tvPraise));
        assertEquals("1", text(StoryTests.row(a.findViewById(R.id.rvComment), 1), R.id.tvPraise));
    }

    @Test
    public void reportOpensTheReportPageForThisStory() throws Exception {
        TestSession.signInReader();
        StoryDetailsActivity a = detail(501);
        a.findViewById(R.id.layMore).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvReport).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The report page is opened through a "URL" extra whose query names the story as
        // object_id.
        assertTrue(next.getStringExtra("URL").contains("object_id=501"));
    }

    @Test
    public void leavingAStorySyncsTheReadingHistory() throws Exception {
        TestSession.signInReader();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryDetailsActivity.class).putExtra("id", 502);
        org.robolectric.android.controller.ActivityController<StoryDetailsActivity> c =
                Robolectric.buildActivity(StoryDetailsActivity.class, i).setup();
        server.awaitAnswers("/new_comment/novel_comment/novel", 1);
        // Pausing the page records the reading position for story 502 and uploads it.
        c.pause();
        server.awaitAnswers("/readHistory/addOrUpdateData", 1);
        // Waits for the local unsynced list to empty, so the upload was also marked as synced on
        // the client; the store then holds position 1.
        StubServerRule.await(() -> ReadHistoryUtil.unsynced().isEmpty());
        assertEquals(1, Store.num(server.store().first("reads", "novel_id", 502), "position"));
    }

    @Test
    public void searchFromTheStoriesListsPublishedStoriesAndOpensOne() throws Exception {
        // Position 1 makes the search run over stories, so every result must have single_page 1.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity.class).putExtra("position", 1);
        HomeSearchActivity a = Robolectric.buildActivity(HomeSearchActivity.class, i).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.etListSearch)).setText("the");
        a.findViewById(R.id.tvListSearch).performClick();
        server.awaitAnswers("/search/content", 1);
        assertEquals(2, a.getItems().size());
        assertTrue(a.getItems().stream().allMatch(o -> o.optInt("single_page") == 1));
        StoryTests.row(a.findViewById(R.id.rvList), 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StoryDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 opens the detail page with that result's own id.
        assertEquals(a.getItems().get(0).optInt("id"), next.getIntExtra("id", 0));
    }
}

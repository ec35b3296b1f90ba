/*
 * Robolectric tests cover the story editor: typing, tag picking, publishing, draft saving,
 * server-side refusals, load failure and EventBus cleanup. They also cover the my-works screen
 * with its novels and stories tabs, including delete, paging, view recreation and sharing. Each
 * step waits on cumulative stub-server answer counts and then checks both the views and the stub
 * store. The my-works screen requests /topic/mine once per tab on start, so every my-works test
 * waits for 2 answers before its first check.
 */
package com.brabedex.doufu.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.ui.activity.AddTagTosActivity;
import com.brabedex.doufu.ui.activity.MyWorksActivity;
import com.brabedex.doufu.ui.activity.story.StoryCodeActivity;
import com.brabedex.doufu.ui.fragment.MyNovelFragment;
import com.brabedex.doufu.ui.fragment.story.MyStoryFragment;
import com.brabedex.doufu.ui.view.TTHomeViewPager;
import com.brabedex.doufu.ui.view.tablayout.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing, saving and deleting stories, the tag picker, and the "my works" lists. */
@RunWith(RobolectricTestRunner.class)
public class StoryWriteTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static void type(StoryCodeActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The list fragment of that class among my works' two tabs. */
    private static <T> T list(MyWorksActivity w, Class<T> type) {
        // Searches every fragment attached to the activity and returns the first instance of the
        // wanted class; a missing one fails the test with a named AssertionError.
        for (Object f : w.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static JsonObject story(StubServerRule server, String title) {
        // Looks a story up in the store by title; the test asserts null when no such story was
        // saved.
        return server.store().first("novels", "title", title);
    }

    /**
     * Walks the tree depth-first and clicks every TextView whose text matches exactly, not only
     * the first one found.
     */
    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void publishWithTagsFromThePicker() throws Exception {
        TestSession.signInAuthor();
        StoryCodeActivity a = Robolectric.buildActivity(StoryCodeActivity.class).setup().get();
        type(a, R.id.etTitle, "Rain Map");
        type(a, R.id.etContent, "The rain drew a map.");
        // The counter skips spaces: "The rain drew a map." has 20 characters, 4 of them spaces,
        // giving 16.
        assertEquals("16", ((TextView) a.findViewById(R.id.tvCount)).getText().toString());
        a.findViewById(R.id.layTag).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        AddTagTosActivity picker = Robolectric.buildActivity(AddTagTosActivity.class, pick).setup().get();
        // The picker keeps three tags; the fourth is refused with the limit toast.
        for (String t : new String[]{"Rain", "Maps", "City", "Fourth"}) picker.addTag(t);
        assertEquals("最多添加3个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(3, picker.getTags().size());
        // Done returns the three tags to the editor, and the third slot shows "City".
        picker.getBtnDone().performClick();
        assertEquals("City", ((TextView) a.findViewById(R.id.tvTag3)).getText().toString());
        a.findViewById(R.id.tvPublic).performClick();
        server.awaitAnswers("/post/saveTopic", 1);
        JsonObject s = story(server, "Rain Map");
        // Publishing saves the story with status 1 and all three tags, then finishes the editor.
        assertEquals(1, s.get("status").getAsInt());
        assertEquals(3, s.getAsJsonArray("tags").size());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyTitleIsRefusedBeforeSendingAndEmptyTextByTheServer() throws Exception {
        TestSession.signInAuthor();
        StoryCodeActivity a = Robolectric.buildActivity(StoryCodeActivity.class).setup().get();
        type(a, R.id.etContent, "Text only");
        a.findViewById(R.id.tvPublic).performClick();
        // A missing title is caught before any request, so no saveTopic line is logged.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StoryTests.answers(server, "/post/saveTopic"));
        type(a, R.id.etTitle, "Title only");
        type(a, R.id.etContent, "");
        // With a title present, the empty text does reach the server, which refuses it; the
        // server's message becomes the toast and no story is stored.
        a.findViewById(R.id.tvPublic).performClick();
        server.awaitAnswers("/post/saveTopic", 1);
        assertEquals("请填写正文", ShadowToast.getTextOfLatestToast());
        assertNull(story(server, "Title only"));
    }

    @Test
    public void leavingWithChangesSavesADraft() throws Exception {
        TestSession.signInAuthor();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryCodeActivity.class).putExtra("id", 503);
        StoryCodeActivity a = Robolectric.buildActivity(StoryCodeActivity.class, i).setup().get();
        // Opening with an id loads the story through /topic/novel before editing starts.
        server.awaitAnswers("/topic/novel", 1);
        assertEquals("Unfinished Bridge", ((TextView) a.findViewById(R.id.etTitle)).getText().toString());
        type(a, R.id.etTitle, "Finished Bridge");
        // Going back with a changed title brings up a dialog, and its save button stores a draft.
        a.findViewById(R.id.ivBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        server.awaitAnswers("/post/saveTopic", 1);
        JsonObject s = server.store().byId("novels", 503);
        assertEquals("Finished Bridge", s.get("title").getAsString());
        assertEquals(0, s.get("read_times").getAsInt());
        // The draft keeps status 0 and read_times 0 while its title is updated.
        assertEquals(0, s.get("status").getAsInt());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersStoryCannotBeSaved() throws Exception {
        // The reader opens story 501, which belongs to another user; the server refuses the save
        // and the title stays unchanged.
        TestSession.signInReader();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryCodeActivity.class).putExtra("id", 501);
        StoryCodeActivity a = Robolectric.buildActivity(StoryCodeActivity.class, i).setup().get();
        server.awaitAnswers("/topic/novel", 1);
        type(a, R.id.etTitle, "Taken");
        a.findViewById(R.id.tvPublic).performClick();
        server.awaitAnswers("/post/saveTopic", 1);
        assertEquals("只能修改自己的作品", ShadowToast.getTextOfLatestToast());
        assertEquals("The Paper Boat", server.store().byId("novels", 501).get("title").getAsString());
    }

    @Test
    public void aStoryThatCannotBeLoadedIsNotOpenedBlank() throws Exception {
        TestSession.signInAuthor();
        // Id 9999 has no row in the store, so the load fails and the editor closes itself instead
        // of showing empty fields.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryCodeActivity.class).putExtra("id", 9999);
        StoryCodeActivity a = Robolectric.buildActivity(StoryCodeActivity.class, i).setup().get();
        server.awaitAnswers("/topic/novel", 1);
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClosedEditorLeavesTheEventBus() throws Exception {
        TestSession.signInAuthor();
        ActivityController<StoryCodeActivity> c = Robolectric.buildActivity(StoryCodeActivity.class).setup();
        c.destroy();
        // Destroying the editor must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    @Test
    public void myStoriesShowTheirStateAndOneCanBeDeleted() throws Exception {
        TestSession.signInAuthor();
        // Index 1 opens the stories tab, and the pager's current item confirms it.
        MyWorksActivity w = Robolectric.buildActivity(MyWorksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorksActivity.class).putExtra("index", 1)).setup().get();
        server.awaitAnswers("/topic/mine", 2);
        assertEquals(1, ((TTHomeViewPager) w.findViewById(R.id.mViewPager)).getCurrentItem());
        MyStoryFragment f = list(w, MyStoryFragment.class);
        assertEquals(4, f.getAdapter().getItemCount());
        View draft = StoryTests.row(f.getMRecyclerView(), 1);
        assertEquals("Unfinished Bridge", ((TextView) draft.findViewById(R.id.tvTitle)).getText().toString());
        // Row 1 is the draft 503 and is marked as unpublished.
        assertEquals("未发布", ((TextView) draft.findViewById(R.id.tvState)).getText().toString());
        draft.findViewById(R.id.layMore).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // This draft's sheet hides the share entry.
        assertEquals(View.GONE, sheet.findViewById(R.id.tvShare).getVisibility());
        sheet.findViewById(R.id.tvDelete).performClick();
        // The confirmation dialog is found by its button text, and the click sends
        // /post/removeTopic.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        server.awaitAnswers("/post/removeTopic", 1);
        assertEquals(3, f.getAdapter().getItemCount());
        // After the delete, the adapter drops to 3 rows and story 503 is gone from the store.
        assertNull(server.store().byId("novels", 503));
    }

    @Test
    public void myNovelsListTheAuthorsNovelsAndTheStoriesTabSwitches() throws Exception {
        TestSession.signInAuthor();
        MyWorksActivity w = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        server.awaitAnswers("/topic/mine", 2);
        TTHomeViewPager pager = w.findViewById(R.id.mViewPager);
        // Without an index extra, the screen opens on tab 0, the novels tab.
        assertEquals(0, pager.getCurrentItem());
        MyNovelFragment f = list(w, MyNovelFragment.class);
        assertEquals(5, f.getAdapter().getItemCount());
        View row = StoryTests.row(f.getMRecyclerView(), 0);
        assertEquals("The Clockwork Atlas", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        ((TabLayout) w.findViewById(R.id.tlTitle)).getTabAt(1).select();
        // Selecting tab 1 moves the pager to it; the stories fragment already holds its 4 rows.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, list(w, MyStoryFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void signedOutMyWorksStayEmpty() throws Exception {
        // The user is signed out, so both lists stay empty, neither keeps spinning, and a sign-in
        // toast is shown.
        MyWorksActivity w = Robolectric.buildActivity(MyWorksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorksActivity.class).putExtra("index", 1)).setup().get();
        server.awaitAnswers("/topic/mine", 2);
        MyStoryFragment f = list(w, MyStoryFragment.class);
        assertEquals(0, f.getAdapter().getItemCount());
        assertFalse(f.getMRefreshLayout().isRefreshing());
        assertFalse(list(w, MyNovelFragment.class).getMRefreshLayout().isRefreshing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshThatBringsAFullPageLetsMyWorksLoadMoreAgain() throws Exception {
        TestSession.signInAuthor();
        MyWorksActivity w = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        server.awaitAnswers("/topic/mine", 2);
        // Adds 40 works by uid 2 that alternate single_page 0 and 1, giving 20 more novels (25 in
        // all) and 20 more stories (24 in all).
        for (int i = 0; i < 40; i++) {
            JsonObject work = new JsonObject();
            work.addProperty("uid", 2);
            work.addProperty("single_page", i % 2);
            work.addProperty("title", "Work " + i);
            server.store().insert("novels", work);
        }
        SmartRefreshLayout novels = list(w, MyNovelFragment.class).getMRefreshLayout();
        SmartRefreshLayout stories = list(w, MyStoryFragment.class).getMRefreshLayout();
        novels.autoRefresh();
        stories.autoRefresh();
        // The two refreshes are answers 3 and 4; each brings back a full page of 20, which turns
        // loading more back on.
        server.awaitAnswers("/topic/mine", 4);
        assertTrue(novels.autoLoadmore());
        assertTrue(stories.autoLoadmore());
        server.awaitAnswers("/topic/mine", 6);
        assertEquals(25, list(w, MyNovelFragment.class).getAdapter().getItemCount());
        // The load-mores are answers 5 and 6: novels 20 + 5 = 25 rows and stories 20 + 4 = 24
        // rows.
        assertEquals(24, list(w, MyStoryFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void myWorksTakeANewViewAfterLosingTheirs() throws Exception {
        TestSession.signInAuthor();
        MyWorksActivity w = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        server.awaitAnswers("/topic/mine", 2);
        FragmentManager fm = w.getSupportFragmentManager();
        for (Fragment f : new Fragment[]{list(w, MyNovelFragment.class), list(w, MyStoryFragment.class)}) {
            // Detaching and then attaching each fragment destroys and rebuilds its view, which
            // triggers a fresh /topic/mine request.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        server.awaitAnswers("/topic/mine", 4);
        // The rebuilt stories view must show all 4 rows again.
        assertEquals(4, list(w, MyStoryFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void sharingASecondStorySharesThatStory() throws Exception {
        TestSession.signInAuthor();
        MyWorksActivity w = Robolectric.buildActivity(MyWorksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorksActivity.class).putExtra("index", 1)).setup().get();
        server.awaitAnswers("/topic/mine", 2);
        MyStoryFragment f = list(w, MyStoryFragment.class);
        // Each pass opens the row's sheet, chooses share, then copies the link.
        for (int position : new int[]{0, 2}) { // The Paper Boat, then Midnight Bakery
            StoryTests.row(f.getMRecyclerView(), position).findViewById(R.id.layMore).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvShare).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.layCopyLink).performClick();
        }
        ClipboardManager clipboard = (ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the second story's link (id 502), not the first one's.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/topic/share?id=502"));
    }
}

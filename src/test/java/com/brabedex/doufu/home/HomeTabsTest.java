/*
 * Robolectric tests drive the main home activity and the screens its home and bookshelf tabs open,
 * against a stub HTTP server held by a JUnit rule. Each test builds an activity, waits with
 * awaitAnswers for the request paths the screen must have made, and then checks views, the intent
 * the activity started next, or records in the server's store. A started intent is fed back into
 * Robolectric.buildActivity to bring up the next screen, so one test follows a tap through to the
 * loaded page. Where a screen needs a session, TestSession signs in a reader or an author before
 * the activity is built; the other tests run signed out.
 */
package com.brabedex.doufu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.stubserver.StubServer;
import com.brabedex.doufu.ui.activity.BrowseActivity;
import com.brabedex.doufu.ui.activity.MainHomeActivity;
import com.brabedex.doufu.ui.activity.MySpeakerActivity;
import com.brabedex.doufu.ui.activity.NovelCategoryActivity;
import com.brabedex.doufu.ui.activity.NewAlbumsActivity;
import com.brabedex.doufu.ui.activity.PersonalFansActivity;
import com.brabedex.doufu.ui.activity.story.StoryMainActivity;
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity;
import com.brabedex.doufu.ui.fragment.DFBookshelfFragment;
import com.brabedex.doufu.util.HttpRequestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The home and bookshelf tabs, and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method. Within one test
     * the counts passed to awaitAnswers only go up (see /single/list awaited with 2), so each call
     * names the total number of answers expected for that path so far.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * setup takes the activity through create, start and resume. The method then blocks until the
     * entrance request has one answer, so callers can read the filled lists at once.
     */
    private MainHomeActivity home() throws Exception {
        MainHomeActivity a = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        server.awaitAnswers("/new_home/new_home/entrance_detail", 1);
        return a;
    }

    /**
     * Expects two banners and a first section titled Genres with three entries. Tapping the first
     * entry must start the album list with the name extra Fantasy. Once loaded, that list must
     * hold one given title and leave out another.
     */
    @Test
    public void homeShowsBannersAndSectionsAndOpensAnEntry() throws Exception {
        MainHomeActivity a = home();
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvBanner)).getAdapter().getItemCount());
        ViewGroup sections = a.findViewById(R.id.layCategories);
        assertEquals("Genres", ((TextView) sections.getChildAt(0).findViewById(R.id.tvCategoryTitle)).getText().toString());
        RecyclerView grid = sections.getChildAt(0).findViewById(R.id.rvCategory);
        assertEquals(3, grid.getAdapter().getItemCount());
        // HomeTests.row lays the grid out at 1080 by 6000 first, because a RecyclerView that has
        // not been laid out has no view holders to click.
        HomeTests.row(grid, 0).findViewById(R.id.lay).performClick();
        Intent albums = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NewAlbumsActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("Fantasy", albums.getStringExtra("name"));
        NewAlbumsActivity list = Robolectric.buildActivity(NewAlbumsActivity.class, albums).setup().get();
        server.awaitAnswers("/albums/list", 1);
        assertTrue(list.getItems().stream().anyMatch(o -> "The Glass Orchard".equals(o.optString("title"))));
        assertTrue(list.getItems().stream().noneMatch(o -> "Letters to Harbour Street".equals(o.optString("title"))));
    }

    /** The home tab's entries and a tap on the speaker ticker open their screens, which load and work. */
    @Test
    public void homeOpensTheCategoriesTheStoriesAndTheSpeaker() throws Exception {
        // The author session is needed by the speaker page opened at the end of this test; signed
        // out, that page finishes and goes to login (see SpeakerTest).
        TestSession.signInAuthor();
        MainHomeActivity a = home();
        a.findViewById(R.id.tvCategory).performClick();
        Intent categories = HomeTests.started(a);
        assertEquals(NovelCategoryActivity.class.getName(), categories.getComponent().getClassName());
        // Built only so that its category request goes out; the await on the next line fails the
        // test if it never does.
        Robolectric.buildActivity(NovelCategoryActivity.class, categories).setup();
        server.awaitAnswers("/entrance_item/novel_category_list", 1);
        a.findViewById(R.id.tvStory).performClick();
        Intent stories = HomeTests.started(a);
        assertEquals(StoryMainActivity.class.getName(), stories.getComponent().getClassName());
        StoryMainActivity storyTabs = Robolectric.buildActivity(StoryMainActivity.class, stories).setup().get();
        // Two answers to /single/list are awaited before the pager is checked for exactly two
        // pages.
        server.awaitAnswers("/single/list", 2);
        assertEquals(2, storyTabs.getMViewPager().getAdapter().getCount());
        RecyclerView ticker = a.findViewById(R.id.mRecyclerView);
        // Called only for its layout side effect: the ticker must have laid-out children before
        // the touch at (5, 5) can land on a row.
        HomeTests.row(ticker, 0);
        // A down and an up at the same point and time make a tap. The looper is idled afterwards
        // so that any click posted to the main thread has run before the started intent is read.
        ticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        Intent speakerPage = HomeTests.started(a);
        assertEquals(MySpeakerActivity.class.getName(), speakerPage.getComponent().getClassName());
        MySpeakerActivity speaker = Robolectric.buildActivity(MySpeakerActivity.class, speakerPage).setup().get();
        server.awaitAnswers("/bugle/info", 1);
        ((EditText) speaker.findViewById(R.id.my_speaker_edit_text)).setText("hello all");
        speaker.findViewById(R.id.my_speaker_send_btn).performClick();
        server.awaitAnswers("/bugle/send", 1);
        // The send is checked through the server's store rather than the UI: exactly one speaker
        // message must have been saved.
        assertEquals(1, server.store().all("speaker_messages").size());
    }

    /** Native graphics: the ticker's texts get their real widths, wider than the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void speakerRunsOnTheHomeTabOnly() throws Exception {
        MainHomeActivity a = home();
        RecyclerView ticker = a.findViewById(R.id.mRecyclerView);
        // start is read before any looper time passes, so a larger offset later can only come from
        // scrolling that the idled main looper ran.
        int start = ticker.computeHorizontalScrollOffset();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(ticker.computeHorizontalScrollOffset() > start);
        // Switching to the bookshelf must stop the scroll: the offset read right after the switch
        // must be unchanged after another 400 ms.
        a.onTabClicked(a.findViewById(R.id.layout_container_bookshelf));
        int stopped = ticker.computeHorizontalScrollOffset();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(stopped, ticker.computeHorizontalScrollOffset());
        // Tapping the home icon again must restart the scroll, which is measured against the
        // offset where it stopped.
        a.onTabClicked(a.findViewById(R.id.img_home_novel));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(ticker.computeHorizontalScrollOffset() > stopped);
    }

    /**
     * Signed out, the bookshelf tab shows its login panel. The looper is idled so that any work
     * the tab switch posts has run before visibility is read.
     */
    @Test
    public void bookshelfAsksSignedOutUsersToLogIn() throws Exception {
        MainHomeActivity a = home();
        a.onTabClicked(a.findViewById(R.id.layout_container_bookshelf));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layShelfLogin).getVisibility());
    }

    /**
     * With a reader signed in, the shelf is expected to ask once for the collections. The fragment
     * is looked up by the tag bookshelfFragment to read its count of 1, and the login panel must
     * be gone.
     */
    @Test
    public void bookshelfListsTheCollectedNovels() throws Exception {
        TestSession.signInReader();
        MainHomeActivity a = home();
        a.onTabClicked(a.findViewById(R.id.layout_container_bookshelf));
        server.awaitAnswers("/Collect/getCollects", 1);
        DFBookshelfFragment shelf = (DFBookshelfFragment) a.getSupportFragmentManager().findFragmentByTag("bookshelfFragment");
        assertEquals(1, shelf.getShelfCount());
        assertEquals(View.GONE, a.findViewById(R.id.layShelfLogin).getVisibility());
    }

    /**
     * Opens the fans page straight from an intent carrying uid 2 as a string, without the home
     * screen, and checks the nickname of the first loaded fan.
     */
    @Test
    public void fansListOpensTheFansPage() throws Exception {
        Intent i = new Intent().putExtra("uid", "2");
        PersonalFansActivity fans = Robolectric.buildActivity(PersonalFansActivity.class, i).setup().get();
        server.awaitAnswers("/user/fans", 1);
        assertEquals("Reader", fans.getItems().get(0).optString("nickname"));
    }

    @Test
    public void webAndWeexPagesCarryTheirParameters() throws Exception {
        TestSession.signInReader();
        HashMap<String, String> saved = new HashMap<>();
        // Builds a one-entry map from the session cookie name to the value NetSession holds after
        // sign-in.
        saved.put(StubServer.SESSION_COOKIE, NetSession.cookie(StubServer.SESSION_COOKIE));
        HttpRequestUtil.storeCookie(saved, "1"); // as a saved login is restored on start
        Intent web = new Intent().putExtra("URL", "https://api.readerhub.example/signature").putExtra("title", "Sign");
        BrowseActivity b = Robolectric.buildActivity(BrowseActivity.class, web).setup().get();
        assertEquals("Sign", ((TextView) b.findViewById(R.id.tvBrowseTitle)).getText().toString());
        String loaded = Shadows.shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl();
        // The requested host is replaced: the loaded URL must be the stub server's address
        // followed by the same /signature path.
        assertEquals(server.server().address() + "/signature", loaded);
        String session = StubServer.SESSION_COOKIE + "=" + NetSession.cookie(StubServer.SESSION_COOKIE);
        // The WebView cookie store must then hold the session cookie for that URL, in name=value
        // form.
        assertEquals(session, CookieManager.getInstance().getCookie(loaded));
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", 3);
        // startActivity is a static helper that takes the starting context, a script path and a
        // data map. The started intent is built into the Weex activity, whose page URL must be the
        // path unchanged.
        SimpleWeexActivity.startActivity(b, "vue/user/TFUserNovelList.js", data);
        Intent started = Shadows.shadowOf(b).getNextStartedActivity();
        SimpleWeexActivity w = Robolectric.buildActivity(SimpleWeexActivity.class, started).setup().get();
        assertEquals("vue/user/TFUserNovelList.js", w.getPageUrl());
    }
}

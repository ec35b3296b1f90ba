/*
 * Starts MainHomeActivity against the stub server and checks how the home shell follows server and
 * local state. It covers the cached splash image, the white transition layer, the global config's
 * pop-up, guide and buoy, and the bookshelf update dot. It also covers youth mode, the night
 * theme, sign-in reloads and the double back press. Tests edit the server's store before building
 * the screen with home(). They then call config() to feed a granted storage permission, which
 * brings each further config load. config() counts the server's answers to know that the load is
 * done.
 */
package com.brabedex.doufu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.event.EventBusChangeTheme;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.MainHomeActivity;
import com.brabedex.doufu.ui.activity.YouthModelActivity;
import com.brabedex.doufu.ui.activity.YouthModelCloseActivity;
import com.brabedex.doufu.ui.activity.weex.DialogWeexActivity;
import com.brabedex.doufu.util.StringUtil;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The home shell: splash, global config (pop-up once per id, guide until tapped, buoy), dots, modes. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    /**
     * Tests change this server's store before home() runs, so the screen's first requests already
     * see the change.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private MainHomeActivity home() throws Exception {
        MainHomeActivity a = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        server.awaitAnswers("/config/getGlobalConfig", 0);
        return a;
    }

    /** The user answered the storage permission: the config is loaded with the pop-up allowed. */
    private void config(MainHomeActivity a, long times) throws Exception {
        // A granted storage permission result is what triggers the config load here. times is the
        // running total of config answers to wait for, so each call in a test passes one more than
        // the call before it.
        a.onRequestPermissionsResult(MainHomeActivity.REQUEST_STORAGE_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        server.awaitAnswers("/config/getGlobalConfig", times);
        // The 600 ms of looper time lets delayed main-thread work from the config answer run
        // before the caller checks views.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private JsonObject popUp() {
        // Changes to this object alter the next config answer, as the pop-up test shows by
        // switching the id between loads.
        return server.store().all("config").get(0).getAsJsonObject("pop_up");
    }

    @Test
    public void splashConfigIsStoredAndItsImageCached() throws Exception {
        MainHomeActivity a = home();
        // The splash image is fetched in the background, so the test polls until the stored file
        // name appears.
        StubServerRule.await(() -> a.getSharedPreferences("settings_splash", 0).getString("url", null) != null);
        String file = a.getSharedPreferences("settings_splash", 0).getString("url", null);
        // The preference holds the file name derived from the image URL, and a file with that name
        // must exist in the splash cache directory.
        assertEquals(StringUtil.convertUrlToFileName("http://api.readerapp.example/static/image?splash=1"), file);
        assertTrue(new File(com.brabedex.doufu.constant.Constant.AppDir.DIR_CACHE_SPLASH + file).isFile());
    }

    @Test
    public void withoutASplashTheWhiteLayerLeavesWithTheTransition() throws Exception {
        // Marks the first splash as not visible, so the screen has no splash to show.
        server.store().all("splashes").get(0).addProperty("visible", 0);
        MainHomeActivity a = home();
        server.awaitAnswers("/splash/get", 1);
        // Three seconds of looper time let the transition run out. After that the white layer is
        // gone, and the container stays VISIBLE but is not shown on screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.findViewById(R.id.rl_main_tab_transiton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.flGDT).getVisibility());
        assertFalse(a.findViewById(R.id.flGDT).isShown());
    }

    @Test
    public void popUpIsShownOncePerId() throws Exception {
        // The pop-up shows only while visible and only for an id not shown before. Id 7 shows on
        // the first load, nothing shows on the second load with 7, and id 8 shows again on the
        // third load.
        popUp().addProperty("visible", true);
        popUp().addProperty("id", 7);
        MainHomeActivity a = home();
        HomeTests.started(a);
        config(a, 1);
        Intent shown = HomeTests.started(a);
        assertEquals(DialogWeexActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("vue/common/TFGlobalPopupBanner.js?present=1", shown.getStringExtra("weexUrl"));
        config(a, 2);
        assertNull(HomeTests.started(a));
        popUp().addProperty("id", 8);
        config(a, 3);
        assertEquals(DialogWeexActivity.class.getName(), HomeTests.started(a).getComponent().getClassName());
    }

    @Test
    public void guideShowsUntilTapped() throws Exception {
        MainHomeActivity a = home();
        config(a, 1);
        View guide = a.findViewById(R.id.layGuide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Tapping hides the guide, and a later config load leaves it hidden.
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        config(a, 2);
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void buoyFollowsConfigAndLogout() throws Exception {
        JsonObject buoy = server.store().all("config").get(0).getAsJsonObject("buoy");
        buoy.addProperty("visible", true);
        buoy.addProperty("url", "https://api.readerhub.example/level");
        MainHomeActivity a = home();
        config(a, 1);
        View ivBuoy = a.findViewById(R.id.ivBuoy);
        assertEquals(View.VISIBLE, ivBuoy.getVisibility());
        // Clearing the account hides the buoy once the main looper runs, with no new config load.
        AccountService.getInstance().clearAccount();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ivBuoy.getVisibility());
    }

    @Test
    public void bookshelfDotSignedInOnly() throws Exception {
        MainHomeActivity out = home();
        // Signed out, the dot stays hidden. Signed in, a new screen asks for the update count and
        // shows the dot once the server answers.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, out.findViewById(R.id.unreadBookshelf).getVisibility());
        TestSession.signInReader();
        MainHomeActivity in = home();
        server.awaitAnswers("/favorite/collect_updated_count", 1);
        assertEquals(View.VISIBLE, in.findViewById(R.id.unreadBookshelf).getVisibility());
    }

    @Test
    public void youthModeHidesTheTabBarAndIsClosedFromHome() throws Exception {
        // A stored youth-mode password puts the screen in youth mode from the start, hiding the
        // tab bar and showing the youth entry.
        DiaoBaoSharedPreferences.setSharedPreferencesValueToString("youth_model_pwd", "1234", null);
        MainHomeActivity a = home();
        assertEquals(View.GONE, a.findViewById(R.id.main_bottom).getVisibility());
        View entry = a.findViewById(R.id.tvYouthModel);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // Each next screen is built from the intent the previous one started, going from home to
        // the youth page to the close page.
        YouthModelActivity page = Robolectric.buildActivity(YouthModelActivity.class, HomeTests.started(a)).setup().get();
        page.findViewById(R.id.btnClose).performClick();
        YouthModelCloseActivity close = Robolectric.buildActivity(YouthModelCloseActivity.class, HomeTests.started(page)).setup().get();
        ((EditText) close.findViewById(R.id.etPwd)).setText("1234");
        // Confirming the stored password brings back the home screen's tab bar and hides its youth
        // entry.
        close.findViewById(R.id.btnSure).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_bottom).getVisibility());
        assertEquals(View.GONE, entry.getVisibility());
    }

    @Test
    public void nightModeRecoloursTheTabBar() throws Exception {
        MainHomeActivity a = home();
        // The shared application flag is set only while the event is posted and then reset. The
        // later colour check therefore shows what was applied during delivery, and later tests do
        // not inherit night mode.
        WeMediaApplication.getInstance().isDayNightMode_Night = true;
        EventBusChangeTheme e = new EventBusChangeTheme();
        e.setTag("tag_change_theme");
        EventBus.getDefault().post(e);
        WeMediaApplication.getInstance().isDayNightMode_Night = false;
        ColorDrawable bg = (ColorDrawable) a.findViewById(R.id.line_mainhome_bottom2).getBackground();
        // The tab-bar line must take the night colour rgb(33, 34, 34) after the theme event.
        assertEquals(android.graphics.Color.rgb(33, 34, 34), bg.getColor());
    }

    @Test
    public void afterLoginTheConfigAndShelfReload() throws Exception {
        MainHomeActivity a = home();
        // Opening the bookshelf while signed out shows its login prompt.
        a.onTabClicked(a.findViewById(R.id.layout_container_bookshelf));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layShelfLogin).getVisibility());
        // Signing in while the screen is up must reload both the global config and the collection
        // list, after which the login prompt is hidden.
        TestSession.signInReader();
        server.awaitAnswers("/config/getGlobalConfig", 1);
        server.awaitAnswers("/Collect/getCollects", 1);
        assertEquals(View.GONE, a.findViewById(R.id.layShelfLogin).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainHomeActivity a = home();
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // The first back press returns false and shows the press-again toast. A second press right
        // after returns true.
        assertEquals(false, a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出豆腐", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(true, a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back));
    }
}

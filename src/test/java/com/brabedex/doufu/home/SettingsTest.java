/*
 * Tests drive the settings activity and the about screen: which screen each row starts, how the
 * switches and reset change stored values, the update check against the store's apk record, and
 * log out. Most tests build the activity with setup and tap its views. Results are read from the
 * next started intent, shared preferences, the account service, Robolectric's dialog and toast
 * shadows, and the WebView cookie store. Constant.IS_TRAFFIC_MODE is static state, and the wifi
 * test sets it before building the screen.
 */
package com.brabedex.doufu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.AboutUsActivity;
import com.brabedex.doufu.ui.activity.BrowseActivity;
import com.brabedex.doufu.ui.activity.MoreSetActivity;
import com.brabedex.doufu.ui.activity.YouthModelActivity;
import com.brabedex.doufu.ui.activity.me.PhoneLoginActivity;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings: the rows it opens, the switches, reset, update check and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds settings without waiting on the server; tests that need an answer await it
     * themselves.
     */
    private static MoreSetActivity settings() {
        return Robolectric.buildActivity(MoreSetActivity.class).setup().get();
    }

    /**
     * Expects an activity to have been started: if none was, getNextStartedActivity gives null and
     * this throws.
     */
    private static String next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndLoginGates() {
        MoreSetActivity a = settings();
        // Signed out, the log-out row is hidden and the notification row starts phone login
        // instead of flipping its switch.
        assertEquals(View.GONE, a.findViewById(R.id.personal_center_main_logout).getVisibility());
        a.findViewById(R.id.layYouthModel).performClick();
        assertEquals(YouthModelActivity.class.getName(), next(a));
        a.findViewById(R.id.rl_more_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(a));
        a.findViewById(R.id.notify_config).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), next(a));
    }

    @Test
    public void wifiEndsTrafficMode() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports wifi as connected on the shadow connectivity manager before the screen is built.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Constant.IS_TRAFFIC_MODE = true;
        ActivityController<MoreSetActivity> c = Robolectric.buildActivity(MoreSetActivity.class).setup();
        try {
            // Polls until the static flag turns false. destroy sits in finally, so it runs even
            // when the wait fails.
            StubServerRule.await(() -> !Constant.IS_TRAFFIC_MODE);
        } finally {
            c.destroy();
        }
    }

    @Test
    public void switchesFlipTheirPreferences() throws Exception {
        TestSession.signInReader();
        MoreSetActivity a = settings();
        a.findViewById(R.id.notify_config).performClick();
        // With a reader signed in, the notification row stores f under isnotifyalbe. The recommend
        // check reads with a default of true, so a missing value fails it; the tap must actually
        // have stored false.
        assertEquals("f", a.getSharedPreferences(Constant.sharedPre_push, 0).getString("isnotifyalbe", ""));
        a.findViewById(R.id.ivRecommend).performClick();
        assertFalse(DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean("sp_personal_recommend", a, true));
    }

    @Test
    public void resetAsksThenClearsStoredData() throws Exception {
        TestSession.signInReader();
        // A guide flag is set to true before the reset. Reading it back with a default of false
        // then passes only if the reset cleared it or set it to false.
        DiaoBaoSharedPreferences.setSharedPreferencesValueToBoolean("home_guide_1", true, null);
        MoreSetActivity a = settings();
        a.findViewById(R.id.rl_reset_app).performClick();
        // Reset asks first; tapping OK in the latest dialog carries it out, after which the user
        // must be signed out and the screen finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTipOk).performClick();
        assertFalse(AccountService.getInstance().isLogin());
        assertFalse(DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean("home_guide_1", a, false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckComparesIt() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about screen shows version 1.0. With the stored apk record unchanged, the first
        // update check must end in the already-latest toast.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());
        MoreSetActivity a = settings();
        a.findViewById(R.id.rl_check_update).performClick();
        server.awaitAnswers("/apk/info/get", 1);
        StubServerRule.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Raising the stored record to version code 2 and name 1.1 means the second check must
        // show a dialog rather than the toast.
        server.store().all("apks").get(0).addProperty("version_code", 2);
        server.store().all("apks").get(0).addProperty("version_name", "1.1");
        a.findViewById(R.id.rl_check_update).performClick();
        server.awaitAnswers("/apk/info/get", 2);
        // Polls, because the check's answer is handled after the click returns; the check passes
        // once the latest dialog exists and is showing.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutSignsOutTheAppAndItsWebPagesAndAnswers8888() throws Exception {
        TestSession.signInReader();
        // A web page is opened first, so that the WebView cookie store holds a cookie that log out
        // must clear.
        Robolectric.buildActivity(BrowseActivity.class, new Intent().putExtra("URL", "https://api.readerhub.example/signature")).setup();
        assertTrue(CookieManager.getInstance().hasCookies());
        MoreSetActivity a = settings();
        assertEquals(View.VISIBLE, a.findViewById(R.id.personal_center_main_logout).getVisibility());
        a.findViewById(R.id.personal_center_main_logout).performClick();
        assertFalse(AccountService.getInstance().isLogin());
        assertFalse(CookieManager.getInstance().hasCookies());
        // Log out must set the result code 8888 for the caller and finish the screen.
        assertEquals(8888, Shadows.shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}

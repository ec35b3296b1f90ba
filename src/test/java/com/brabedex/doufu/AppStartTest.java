/*
 * Checks that the app starts on the home screen and that its bottom bar switches tabs. The test
 * first confirms that the application Robolectric created is the one WeMediaApplication exposes.
 * It then resolves the package's launch intent to MainHomeActivity, builds that activity and
 * clicks three bar entries in turn. After each click the main looper is idled so the fragment
 * change lands before shown() reads the fragment manager. shown() returns the one visible fragment
 * in fragment_container.
 */
package com.brabedex.doufu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.ui.activity.MainHomeActivity;
import com.brabedex.doufu.ui.fragment.DFBookshelfFragment;
import com.brabedex.doufu.ui.fragment.DFHomeFragment;
import com.brabedex.doufu.ui.fragment.MeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theLauncherOpensOnHomeAndItsTabsSwitch() {
        Context app = RuntimeEnvironment.getApplication();
        // assertSame passes only if the static holds the very application object Robolectric made,
        // so the app's own startup ran.
        assertSame(app, WeMediaApplication.applicationContext);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainHomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the first tab is in
        // place before the first check.
        FragmentActivity home = Robolectric.buildActivity(MainHomeActivity.class, launch).setup().get();
        assertTrue(shown(home) instanceof DFHomeFragment);
        home.findViewById(R.id.layout_container_bookshelf).performClick();
        // Clicks may post the fragment change, so queued main-thread work runs before the visible
        // tab is read.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof DFBookshelfFragment);
        home.findViewById(R.id.layout_container_personal).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof MeFragment);
        // The last click goes back to the first tab, so switching is checked in both directions.
        home.findViewById(R.id.img_home_novel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof DFHomeFragment);
    }

    private static Fragment shown(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Hidden tab fragments stay in the manager's list, so only the one in the container
            // that is not hidden counts.
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                // A second visible fragment fails here; if none is visible, null comes back and
                // the caller's instanceof check fails.
                assertEquals("one tab at a time", null, shown);
                shown = f;
            }
        }
        return shown;
    }
}

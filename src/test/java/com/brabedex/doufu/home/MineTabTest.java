/*
 * Tests drive the personal tab of the main home activity against the stub server, both signed out
 * and signed in, plus the beans screen and the posts list. mine() builds the home activity,
 * switches to the personal tab and waits for the personal-centre request; tests then read the
 * tab's views or the next started intent. Records inserted into the server's store before the
 * screen is built decide what the signed-in tab shows. One test destroys the activity before any
 * answer arrives, and sends RxJava errors to a list, to check that late answers and bus events
 * throw nothing.
 */
package com.brabedex.doufu.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.event.BaseEventBean;
import com.brabedex.doufu.event.LoginStateEvent;
import com.brabedex.doufu.ui.activity.MainHomeActivity;
import com.brabedex.doufu.ui.activity.MoreSetActivity;
import com.brabedex.doufu.ui.activity.PersonalFansActivity;
import com.brabedex.doufu.ui.activity.PersonalNewDynamicActivity;
import com.brabedex.doufu.ui.activity.PersonalPointsActivity;
import com.brabedex.doufu.ui.activity.me.PhoneLoginActivity;
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The mine tab: personal centre signed out and in, sign state, and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Switches to the personal tab before waiting, so the awaited request is the one the tab
     * makes. One answer is awaited here, so a later sign-in in the same test must be awaited with
     * 2.
     */
    private MainHomeActivity mine() throws Exception {
        MainHomeActivity a = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        a.onTabClicked(a.findViewById(R.id.layout_container_personal));
        server.awaitAnswers("/new_user/new_user/personal_center", 1);
        return a;
    }

    private static String text(MainHomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no activity was started, so a failing assertion reports null instead of
     * throwing on getComponent.
     */
    private static String next(MainHomeActivity a) {
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void signedOutShowsPlaceholdersAndAsksForLogin() throws Exception {
        MainHomeActivity a = mine();
        assertEquals("昵称（未登录）", text(a, R.id.tvUserName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivLogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ivSign).getVisibility());
        // Clears the intents started while the screen was built, so next(a) sees only what the
        // taps start. Signed out, fans leads to phone login, while settings opens without login.
        Shadows.shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.layFans).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), next(a));
        a.findViewById(R.id.laySetting).performClick();
        assertEquals(MoreSetActivity.class.getName(), next(a));
    }

    @Test
    public void signedInShowsTheUserAndOpensEntries() throws Exception {
        // Signature, membership and post records for uid 1 are stored first. The signature day is
        // today's date in yyyy-MM-dd, so the signed state holds on whatever date the test runs.
        JsonObject signed = new JsonObject();
        signed.addProperty("uid", 1);
        signed.addProperty("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        server.store().insert("signatures", signed);
        JsonObject membership = new JsonObject();
        membership.addProperty("uid", 1);
        membership.addProperty("expire", "2027-01-31");
        server.store().insert("vips", membership);
        JsonObject post = new JsonObject();
        post.addProperty("uid", 1);
        post.addProperty("object_type", 41);
        post.addProperty("title", "First impressions");
        server.store().insert("journals", post);
        // The tab is built signed out. The reader then signs in, and a LoginStateEvent(true) on
        // the bus makes the tab load again, which is why 2 answers are awaited for both paths.
        MainHomeActivity a = mine();
        TestSession.signInReader();
        Bus.INSTANCE.send(new LoginStateEvent(true));
        server.awaitAnswers("/new_user/new_user/personal_center", 2);
        server.awaitAnswers("/member/signature", 2);
        assertEquals("Reader", text(a, R.id.tvUserName));
        assertEquals("1", text(a, R.id.tvAttention));
        assertEquals("1", text(a, R.id.tvActivity));
        // The VIP line embeds the expire date stored above.
        assertEquals("VIP将于2027-01-31到期", text(a, R.id.tvVipDesc));
        assertEquals("10 beans", text(a, R.id.tvDouziDesc));
        assertEquals("2 vouchers", text(a, R.id.tvAssetsDesc));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivSign).getVisibility());
        // isSign on the fragment tagged personalFragment must agree with the visible sign icon.
        assertEquals(true, ((com.brabedex.doufu.ui.fragment.MeFragment) a.getSupportFragmentManager()
                .findFragmentByTag("personalFragment")).isSign());
        Shadows.shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.layFans).performClick();
        Intent fans = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalFansActivity.class.getName(), fans.getComponent().getClassName());
        // The fans page receives the user's uid as the string 1.
        assertEquals("1", fans.getStringExtra("uid"));
        a.findViewById(R.id.layVip).performClick();
        Intent vip = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SimpleWeexActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP entry opens the Weex page with the script path and a needLogin=1 query as the
        // weexUrl extra.
        assertEquals("vue/newVip/vipCenter.js?needLogin=1", vip.getStringExtra("weexUrl"));
    }

    @Test
    public void answersAndEventsAfterTheScreenIsGoneCrashNothing() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this global handler; collecting them lets the test
        // assert that there were none. The reset in finally restores the default handler for later
        // tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            synchronized (server.server()) { // the server answers only once the screen is gone
                // The activity runs its whole lifecycle through to destroy inside the block, so
                // its requests get their answers only after it is destroyed.
                Robolectric.buildActivity(MainHomeActivity.class).setup().pause().stop().destroy();
            }
            server.awaitAnswers("/new_user/new_user/personal_center", 1);
            server.awaitAnswers("/member/signature", 1);
            // Bus events sent after destroy, a logged-out state and a nickname refresh, must add
            // nothing to the list of crashes.
            Bus.INSTANCE.send(new LoginStateEvent(false));
            Bus.INSTANCE.send(new BaseEventBean("refresh_nickname"));
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void beansScreenShowsTheUsersBeans() throws Exception {
        TestSession.signInAuthor();
        // Built directly with an author signed in; the beans figure is read once the
        // personal-centre request has been answered.
        PersonalPointsActivity a = Robolectric.buildActivity(PersonalPointsActivity.class).setup().get();
        server.awaitAnswers("/new_user/new_user/personal_center", 1);
        assertEquals("300 beans", ((TextView) a.findViewById(R.id.tvPoints)).getText().toString());
    }

    @Test
    public void postsListShowsEachPostsText() throws Exception {
        // The intent names the activity class through the application context and carries uid 2 as
        // a string.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalNewDynamicActivity.class).putExtra("uid", "2");
        PersonalNewDynamicActivity a = Robolectric.buildActivity(PersonalNewDynamicActivity.class, i).setup().get();
        server.awaitAnswers("/journals/mine", 1);
        // The title and subtitle of the first row must come from the loaded post.
        View row = HomeTests.row((RecyclerView) a.findViewById(R.id.rvList), 0);
        assertEquals("The orchard in ink", ((TextView) row.findViewById(R.id.tvRowTitle)).getText().toString());
        assertEquals("Two sketches of the glass trees.", ((TextView) row.findViewById(R.id.tvRowSubtitle)).getText().toString());
    }
}

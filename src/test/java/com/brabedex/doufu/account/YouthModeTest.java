/*
 * Drives every youth-mode screen in order within one test: the status screen, setting a PIN,
 * changing it, unlocking through the tip screen, and turning the mode off. Each stage checks the
 * PIN stored in shared preferences under "youth_model_pwd", so each stage depends on the PIN the
 * previous one left behind. The test registers itself on the default EventBus, and onEvent
 * collects the tag of each BaseEventBusBean posted. It unregisters in finally, so a failed
 * assertion does not leave this instance subscribed for later tests.
 */
package com.brabedex.doufu.account;

import android.app.Activity;
import android.view.View;

import com.brabedex.doufu.R;
import com.brabedex.doufu.event.BaseEventBusBean;
import com.brabedex.doufu.ui.activity.YouthModelActivity;
import com.brabedex.doufu.ui.activity.YouthModelChangePwdActivity;
import com.brabedex.doufu.ui.activity.YouthModelCloseActivity;
import com.brabedex.doufu.ui.activity.YouthModelSetPwdActivity;
import com.brabedex.doufu.ui.activity.YouthModelTipActivity;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Youth mode is local: the 4-digit password in preferences, the "youth_model" event. */
@RunWith(RobolectricTestRunner.class)
public class YouthModeTest {
    /**
     * Holds every tag posted while the test is registered. The final check counts only
     * "youth_model" tags, so other tags do not affect it.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BaseEventBusBean bean) {
        events.add(bean.getTag());
    }

    private static String pwd() {
        // Returns the default "" when nothing is stored under the key. The check after closing
        // compares against that value.
        return DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", RuntimeEnvironment.getApplication(), "");
    }

    /**
     * Types one PIN into etPwd and confirms with btnSure. Flows that need several entries, such as
     * a PIN and then its confirmation, call this once per entry on the same screen.
     */
    private static void enter(Activity a, String pin) {
        AccountTestSupport.type(a, R.id.etPwd, pin);
        AccountTestSupport.click(a, R.id.btnSure);
    }

    @Test
    public void turnOnChangeAndTurnOff() {
        EventBus.getDefault().register(this);
        try {
            YouthModelActivity status = Robolectric.buildActivity(YouthModelActivity.class).setup().get();
            assertEquals(View.VISIBLE, status.findViewById(R.id.btnOpen).getVisibility());
            // Robolectric records the intent this click starts but does not launch it, so the set
            // screen is built directly below.
            status.findViewById(R.id.btnOpen).performClick();

            YouthModelSetPwdActivity set = Robolectric.buildActivity(YouthModelSetPwdActivity.class).setup().get();
            enter(set, "1234");
            // After the mismatch toast, the next entry of 1234 is accepted as the confirmation. So
            // the mismatch keeps the first entry and only asks again for the second.
            enter(set, "4321");
            assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
            enter(set, "1234");
            assertEquals("1234", pwd());
            assertTrue(set.isFinishing());

            YouthModelChangePwdActivity change = Robolectric.buildActivity(YouthModelChangePwdActivity.class).setup().get();
            // The change screen first asks for the current PIN: 9999 is refused, 1234 passes, and
            // 5678 is then entered twice as the new PIN.
            enter(change, "9999");
            assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
            enter(change, "1234");
            enter(change, "5678");
            enter(change, "5678");
            assertEquals("5678", pwd());

            YouthModelTipActivity tip = Robolectric.buildActivity(YouthModelTipActivity.class).setup().get();
            // The tip screen checks against the current PIN, so the old 1234 is refused and 5678
            // lets the screen finish.
            enter(tip, "1234");
            assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
            enter(tip, "5678");
            assertTrue(tip.isFinishing());

            // A fresh status screen shows btnClose now that a PIN is stored.
            status = Robolectric.buildActivity(YouthModelActivity.class).setup().get();
            assertEquals(View.VISIBLE, status.findViewById(R.id.btnClose).getVisibility());
            YouthModelCloseActivity close = Robolectric.buildActivity(YouthModelCloseActivity.class).setup().get();
            enter(close, "0000");
            assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
            enter(close, "5678");
            assertEquals("", pwd());
            assertTrue(close.isFinishing());
            // Exactly two "youth_model" events are posted over the whole flow.
            assertEquals(2, events.stream().filter("youth_model"::equals).count());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}

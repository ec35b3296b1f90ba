package com.brabedex.doufu.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.services.personalcenter.AccountService;

import org.junit.Rule;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the server stand-in, a signed-out start, typing and waiting. */
public abstract class AccountTestSupport {
    @Rule
    public final StubServerRule server = new StubServerRule();

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with exactly this text. */
    static void awaitToast(String text) throws Exception {
        StubServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void awaitLogin() throws Exception {
        StubServerRule.await(() -> AccountService.getInstance().isLogin());
    }

    /** The screen the activity started last (asserting there is one). */
    static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen started");
        return i;
    }
}

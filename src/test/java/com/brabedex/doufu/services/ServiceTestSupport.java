package com.brabedex.doufu.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.story.StoryTests;

import org.junit.Rule;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Shared by the legacy service tests: the server stand-in, a login, a listener that keeps answers,
 * and the screens the services open.
 */
public abstract class ServiceTestSupport {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Keeps every answer HttpUtil hands over. */
    protected static class Answers implements HttpResponseListener {
        final List<HttpResponseObject> got = new ArrayList<>();

        @Override
        public void handleResponse(int handleType, HttpResponseObject response) {
            got.add(response);
        }

        /** Waits for the next answer. */
        HttpResponseObject next() throws Exception {
            final int n = got.size();
            StubServerRule.await(() -> got.size() > n);
            return got.get(n);
        }
    }

    protected static void login(String account, String password) throws Exception {
        TestSession.signIn(account, password);
    }

    protected static org.json.JSONObject data(HttpResponseObject r) {
        return (org.json.JSONObject) r.getData();
    }

    /** The screen that caller starts from a plain activity, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Consumer<Activity> caller) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(host);
        return (T) openNext(host);
    }

    /** The screen that from started last, created and shown. */
    protected static Activity openNext(Activity from) throws AssertionError {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen started");
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Title and subtitle of row position of the list (adapter_simple_row). */
    protected static String row(Activity a, int list, int position) {
        View row = StoryTests.row(a.findViewById(list), position);
        return ((TextView) row.findViewById(com.brabedex.doufu.R.id.tvRowTitle)).getText() + " | "
                + ((TextView) row.findViewById(com.brabedex.doufu.R.id.tvRowSubtitle)).getText();
    }

    /** Taps row position of the list. */
    protected static void click(Activity a, int list, int position) {
        StoryTests.row(a.findViewById(list), position).performClick();
    }
}

/*
 * Shared helpers for the story tests: they count stub-server log lines for a path, poll for a
 * toast, and force a RecyclerView layout so that a row can be fetched.
 */
package com.brabedex.doufu.story;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.net.NetSession;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the story-area tests. */
public final class StoryTests {
    private StoryTests() {
    }

    static long answers(StubServerRule server, String path) {
        // The path must be surrounded by spaces in the log line, so "/a/b" does not also count
        // lines for "/a/bc".
        return server.server().logLines().stream().filter(l -> l.contains(" " + path + " ")).count();
    }

    static void awaitToast(String text) throws Exception {
        StubServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out and returns the row at position. */
    public static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // Measures and lays the list out at exactly 1080 by 6000 so rows get bound. A position
        // that does not fit in that height has no holder, and the call throws a
        // NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}

package com.brabedex.doufu.story;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.net.NetSession;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the story-area tests. */
final class StoryTests {
    private StoryTests() {
    }

    /** Waits until the server answered count requests to path and the app has handled them. */
    static void awaitAnswers(StubServerRule server, String path, long count) throws Exception {
        StubServerRule.await(() -> server.server().logLines().stream().filter(l -> l.contains(" " + path + " ")).count() >= count
                && NetSession.client().dispatcher().runningCallsCount() == 0);
        // The call ends before its answer is parsed and posted to the main thread: run the main
        // looper until nothing more arrives for 200 ms (at most 2 s).
        for (int quiet = 0, round = 0; quiet < 10 && round < 100; round++) {
            Thread.sleep(20);
            if (ShadowLooper.shadowMainLooper().isIdle()) quiet++;
            else { quiet = 0; ShadowLooper.idleMainLooper(); }
        }
    }

    static long answers(StubServerRule server, String path) {
        return server.server().logLines().stream().filter(l -> l.contains(" " + path + " ")).count();
    }

    static void awaitToast(String text) throws Exception {
        StubServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out and returns the row at position. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}

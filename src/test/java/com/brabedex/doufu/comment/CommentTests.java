package com.brabedex.doufu.comment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.stubserver.Store;
import com.brabedex.doufu.stubserver.StubServer;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the comment-area tests. */
final class CommentTests {
    private CommentTests() {
    }

    /**
     * Runs the main looper, letting its clock move on (the screens wait 1 s before reloading),
     * until done answers true and no request is under way; fails after 15 s.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!(done.call() && NetSession.client().dispatcher().runningCallsCount() == 0)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 15 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many times the server answered path. */
    static long answers(StubServer server, String path) {
        return server.logLines().stream().filter(l -> l.contains(" " + path + " ")).count();
    }

    /** Lays the list out and returns the row at position. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(View list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    static JsonObject comment(Store store, int id) {
        return store.byId("story_comments", id);
    }
}

package com.brabedex.doufu.coin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.net.NetSession;

/** Shared steps of the coin-area tests. */
final class CoinTests {
    private CoinTests() {
    }

    static void signIn(int uid) throws Exception {
        if (uid == 1) TestSession.signInReader();
        else TestSession.signInAuthor();
    }

    /** Waits until the server answered a request to path and the app has handled the answer. */
    static void awaitAnswer(StubServerRule server, String path) throws Exception {
        server.awaitAnswers(path, 1);
    }

    /** Lays the list out and returns the row at position. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}

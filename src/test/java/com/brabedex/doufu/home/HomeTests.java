package com.brabedex.doufu.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.net.NetSession;

import org.robolectric.Shadows;

/** Shared steps of the home-area tests. */
final class HomeTests {
    private HomeTests() {
    }

    /** The screen the activity started last (null if none). */
    static Intent started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Lays the list out and returns the row at position. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * Static helpers shared by the novel tests: they read TextViews, tap labelled views in the latest
 * dialog, force RecyclerView rows into existence and count server answers per path.
 */
package com.brabedex.doufu.novel;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.net.NetSession;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the novel-area tests. */
final class NovelTests {
    private NovelTests() {
    }

    /**
     * Only log lines with the path between spaces are counted, so /post/view/4 does not also count
     * answers on /post/view/40.
     */
    static long answers(StubServerRule server, String path) {
        return server.server().logLines().stream().filter(l -> l.contains(" " + path + " ")).count();
    }

    /** Taps the view showing text in the dialog shown last. */
    static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        v.performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text is exactly
     * text, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the list out and returns the row at position. */
    static View row(View list, int position) {
        // Measuring at an exact 1080×6000 and laying out binds every row that fits that height. A
        // row beyond it gives a null holder and so a NullPointerException.
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

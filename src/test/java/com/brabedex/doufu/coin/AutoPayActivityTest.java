/*
 * Tests the auto-purchase screen against StubServerRule's server. The screen has two tabs, each an
 * AutoPayNovelFragment found by its object type, 18 for novels and 45 for comics, and each loads
 * "/getMyAutoPays". open waits for two answers on that path before any assertion reads a list.
 * Rows come through CoinTests.row, which lays the RecyclerView out so view holders exist. The
 * tests cover listing by tab, cancelling after a dialog confirmation, opening a novel, and the
 * signed-out case.
 */
package com.brabedex.doufu.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.ui.activity.AutoPayActivity;
import com.brabedex.doufu.ui.activity.NovelDetailsActivity;
import com.brabedex.doufu.ui.fragment.AutoPayNovelFragment;
import com.brabedex.doufu.ui.view.tablayout.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoPayActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private AutoPayActivity open() throws Exception {
        AutoPayActivity a = Robolectric.buildActivity(AutoPayActivity.class).setup().get();
        // Both tabs request the same path on start. Waiting for fewer than two answers could read
        // a tab whose list has not arrived yet.
        server.awaitAnswers("/getMyAutoPays", 2);
        return a;
    }

    /** The tab of object type 18 (novels) or 45 (comics). */
    private static AutoPayNovelFragment tab(AutoPayActivity a, int type) {
        // Searches the activity's fragments and matches on getType. If no fragment matches, it
        // throws AssertionError, so the failure message names the missing type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AutoPayNovelFragment && ((AutoPayNovelFragment) f).getType() == type) {
                return (AutoPayNovelFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static String title(AutoPayNovelFragment f, int position) {
        return ((TextView) CoinTests.row(f.getMRecyclerView(), position).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void listsTheWorksWithAutoPurchaseByTab() throws Exception {
        CoinTests.signIn(1);
        AutoPayActivity a = open();
        TabLayout tabs = a.findViewById(R.id.tlTitle);
        assertEquals("小说", tabs.getTabAt(0).getText().toString());
        assertEquals("漫画", tabs.getTabAt(1).getText().toString());
        assertEquals(2, tab(a, 18).getAdapter().getItemCount());
        assertEquals("The Glass Orchard", title(tab(a, 18), 0));
        assertEquals("Paper Lanterns", title(tab(a, 45), 0));
    }

    @Test
    public void turningItOffAfterConfirmingDropsTheWork() throws Exception {
        CoinTests.signIn(1);
        AutoPayActivity a = open();
        // Tapping tvCancel opens a confirmation dialog. Its button is found by label, then the tab
        // reloads, which makes a third answer on the path.
        CoinTests.row(tab(a, 18).getMRecyclerView(), 0).findViewById(R.id.tvCancel).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        server.awaitAnswers("/getMyAutoPays", 3);
        assertEquals(1, tab(a, 18).getAdapter().getItemCount());
        assertEquals("The Lighthouse Ledger", title(tab(a, 18), 0));
        // After the cancel, the server store still holds two auto_pays rows for user 1.
        assertEquals(2, server.store().where("auto_pays", "user_id", 1).size());
    }

    @Test
    public void tappingANovelOpensIt() throws Exception {
        CoinTests.signIn(1);
        AutoPayActivity a = open();
        CoinTests.row(tab(a, 18).getMRecyclerView(), 0).performClick();
        // Robolectric only records the started intent, so the check reads the class name from it
        // instead of a running screen.
        assertEquals(NovelDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notSignedInEndsTheRefreshWithAnEmptyList() throws Exception {
        // No signIn here, so the tab ends with an empty list, a stopped refresh indicator, and the
        // sign-in toast.
        AutoPayActivity a = open();
        assertEquals(0, tab(a, 18).getAdapter().getItemCount());
        assertFalse(tab(a, 18).getMRefreshLayout().isRefreshing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree that clicks the first TextView whose text equals text
     * and returns performClick's result. It returns false when nothing matches, and the caller
     * ignores that result.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

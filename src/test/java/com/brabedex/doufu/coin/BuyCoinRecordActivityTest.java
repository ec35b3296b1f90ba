/*
 * Tests the coin record screen. The screen holds two BuyCoinRecordFragment tabs, told apart by the
 * end of their request URL: recharge records and spending bills ("coin_water_bills_list"). open
 * waits for one answer on each path, because both tabs load on start. The paging tests insert
 * extra rows into the server store's "coin_bills" table. They then check that a first page of 20
 * leaves more to load and that a second request brings the rest.
 */
package com.brabedex.doufu.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.ui.activity.BuyCoinRecordActivity;
import com.brabedex.doufu.ui.fragment.BuyCoinRecordFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinRecordActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private BuyCoinRecordActivity open() throws Exception {
        BuyCoinRecordActivity a = Robolectric.buildActivity(BuyCoinRecordActivity.class).setup().get();
        CoinTests.awaitAnswer(server, "/reward/recharge/records");
        CoinTests.awaitAnswer(server, "/reward/recharge/coin_water_bills_list");
        return a;
    }

    /**
     * Matches with endsWith on the fragment's URL. "/records" picks only the recharge tab, because
     * the spending URL ends in "_list".
     */
    private static BuyCoinRecordFragment tab(BuyCoinRecordActivity a, String pathEnd) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyCoinRecordFragment && ((BuyCoinRecordFragment) f).getUrl().endsWith(pathEnd)) {
                return (BuyCoinRecordFragment) f;
            }
        }
        throw new AssertionError("no tab " + pathEnd);
    }

    @Test
    public void showsRechargeAndSpendingRecords() throws Exception {
        CoinTests.signIn(1);
        BuyCoinRecordActivity a = open();
        BuyCoinRecordFragment recharge = tab(a, "/records");
        assertEquals(1, recharge.getAdapter().getItemCount());
        // User 1 has one seeded recharge record, shown with its order number in tvTitle.
        assertEquals("订单号：GPA.0000-0001",
                ((TextView) CoinTests.row(recharge.getMRecyclerView(), 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, tab(a, "/coin_water_bills_list").getAdapter().getItemCount());
    }

    /**
     * Inserts count spending bills for user 1, each costing one coin, with order numbers P0, P1
     * and so on.
     */
    private void addSpendingBills(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject bill = new JsonObject();
            bill.addProperty("user_id", "1");
            bill.addProperty("order_no", "P" + i);
            bill.addProperty("coin", "-1");
            server.store().insert("coin_bills", bill);
        }
    }

    @Test
    public void moreSpendingRecordsComePageByPage() throws Exception {
        CoinTests.signIn(1);
        addSpendingBills(23);
        BuyCoinRecordActivity a = open();
        BuyCoinRecordFragment spending = tab(a, "/coin_water_bills_list");
        // The store holds 2 seeded bills plus 23 added, 25 in all. The first page shows 20, and
        // one load-more request fetches the remaining 5, for 25.
        assertEquals(20, spending.getAdapter().getItemCount());
        spending.getMRefreshLayout().autoLoadmore();
        server.awaitAnswers("/reward/recharge/coin_water_bills_list", 2);
        assertEquals(25, spending.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatBringsAFullPageLetsMoreRecordsLoadAgain() throws Exception {
        CoinTests.signIn(1);
        BuyCoinRecordActivity a = open();
        BuyCoinRecordFragment spending = tab(a, "/coin_water_bills_list");
        // The bills are added after the first load, so that load saw only the 2 seeded bills, less
        // than a page. The refresh then brings a full page of 20. autoLoadmore returning true
        // shows that loading more is allowed again, and the third answer fills the list to 25.
        addSpendingBills(23);
        spending.getMRefreshLayout().autoRefresh();
        server.awaitAnswers("/reward/recharge/coin_water_bills_list", 2);
        assertTrue(spending.getMRefreshLayout().autoLoadmore());
        server.awaitAnswers("/reward/recharge/coin_water_bills_list", 3);
        assertEquals(25, spending.getAdapter().getItemCount());
    }

    @Test
    public void notSignedInEndsTheRefreshAndSaysWhy() throws Exception {
        BuyCoinRecordActivity a = open();
        // Without signIn, the recharge tab's refresh indicator stops and the sign-in toast is
        // shown.
        assertFalse(tab(a, "/records").getMRefreshLayout().isRefreshing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}

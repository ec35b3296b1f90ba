/*
 * Tests the coin purchase screen: the balance from the server, five coin packages with the fourth
 * preselected, paying through PlayStoreForTests, picking a voucher, and the help and record links.
 * Every screen built is kept in screens, and @After destroys each one and resets
 * PlayStoreForTests. This keeps offers and queued payments from one test out of the next. open
 * waits until tvCoin shows text, which marks the balance as arrived, while build skips that wait
 * for the signed-out case. balance reads coin_count for user 1 from the server's store, so tests
 * compare what the server credited with what the screen shows.
 */
package com.brabedex.doufu.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayStoreForTests;
import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.stubserver.Store;
import com.brabedex.doufu.ui.activity.BrowseActivity;
import com.brabedex.doufu.ui.activity.BuyCoinRecordActivity;
import com.brabedex.doufu.ui.activity.me.MyCoinActivity;
import com.brabedex.doufu.ui.activity.me.VoucherActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCoinActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final List<ActivityController<MyCoinActivity>> screens = new ArrayList<>();

    @After
    public void closeStoreAndScreens() {
        PlayStoreForTests.reset();
        for (ActivityController<MyCoinActivity> c : screens) c.destroy();
    }

    private MyCoinActivity open() throws Exception {
        MyCoinActivity a = build();
        // StubServerRule.await repeats the check until tvCoin is no longer empty.
        StubServerRule.await(() -> text(a, R.id.tvCoin).length() > 0);
        return a;
    }

    private MyCoinActivity build() {
        ActivityController<MyCoinActivity> c = Robolectric.buildActivity(MyCoinActivity.class).setup();
        screens.add(c);
        return c.get();
    }

    private static String text(MyCoinActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int balance() {
        return Store.num(server.store().byId("users", 1), "coin_count");
    }

    @Test
    public void showsBalanceAndPackagesWithTheFourthChosen() throws Exception {
        CoinTests.signIn(1);
        MyCoinActivity a = open();
        // Seeded state: balance 100, five packages, and the pay button priced at $19.99 for the
        // preselected fourth package.
        assertEquals("100", text(a, R.id.tvCoin));
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertEquals("立即支付$19.99", text(a, R.id.tvPay));
    }

    @Test
    public void pickingAPackageChangesThePrice() throws Exception {
        CoinTests.signIn(1);
        MyCoinActivity a = open();
        // Row 1, the second package, changes the pay button to $4.99.
        CoinTests.row(a.findViewById(R.id.mRecyclerView), 1).performClick();
        assertEquals("立即支付$4.99", text(a, R.id.tvPay));
    }

    @Test
    public void purchaseEndsUnpaidByDefault() throws Exception {
        CoinTests.signIn(1);
        MyCoinActivity a = open();
        // No offer is registered with PlayStoreForTests in this test, so the purchase ends without
        // payment. Both the server balance and tvCoin stay at 100.
        a.findViewById(R.id.layPay).performClick();
        StubServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该商品暂不可购买", ShadowToast.getTextOfLatestToast());
        assertEquals(100, balance());
        assertEquals("100", text(a, R.id.tvCoin));
    }

    @Test
    public void paidPurchaseIsCreditedByTheServer() throws Exception {
        CoinTests.signIn(1);
        // Registers coin_1200 as a product and queues a successful payment for it.
        PlayStoreForTests.offer("coin_1200", "1200 coins");
        PlayStoreForTests.payNext("coin_1200");
        // A screen is built and destroyed before the real one opens. The single toast counted
        // below shows that this closed screen does not react when the purchase completes.
        Robolectric.buildActivity(MyCoinActivity.class).setup().destroy();
        MyCoinActivity a = open();
        a.findViewById(R.id.layPay).performClick();
        // 100 seeded coins plus 1200 bought gives 1300.
        StubServerRule.await(() -> "1300".equals(text(a, R.id.tvCoin)));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("a closed coin screen no longer answers", 1, ShadowToast.shownToastCount());
        assertEquals(1300, balance());
        // The seeded recharge record plus the new one gives two for user 1.
        assertEquals(2, server.store().where("recharge_records", "user_id", 1).size());
    }

    @Test
    public void payingWithNoPackageChosenIsRefused() throws Exception {
        CoinTests.signIn(1);
        // subList(3, 5).clear() removes the fourth and fifth options, which leaves three. The
        // preselected fourth package no longer exists, so paying is refused with the
        // choose-an-amount toast.
        server.store().all("coin_options").subList(3, 5).clear();
        MyCoinActivity a = open();
        a.findViewById(R.id.layPay).performClick();
        StubServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notSignedInShowsNoBalance() throws Exception {
        // Signed out, the balance never arrives, so this uses build and waits for
        // "/google/getOptions" instead. tvCoin stays empty and the package list gets no adapter.
        MyCoinActivity a = build();
        CoinTests.awaitAnswer(server, "/google/getOptions");
        assertEquals("", text(a, R.id.tvCoin));
        assertNull(((RecyclerView) a.findViewById(R.id.mRecyclerView)).getAdapter());
    }

    @Test
    public void showsTheUsableVouchersAndTheChosenOnesDiscount() throws Exception {
        CoinTests.signIn(1);
        MyCoinActivity a = open();
        CoinTests.awaitAnswer(server, "/getMyCashTickets");
        // Two usable vouchers for user 1.
        assertEquals("2个可用", text(a, R.id.tvTicketCount));
        a.findViewById(R.id.layVoucher).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VoucherActivity.class.getName(), next.getComponent().getClassName());
        // The picker receives the chosen package's option id, 4.
        assertEquals(4, next.getIntExtra(VoucherActivity.INTENT_KEY_OPTION_ID, 0));

        // Builds the picker from the recorded intent and waits for its own "/getMyCashTickets"
        // answer, the second on that path. Robolectric does not carry results between activities,
        // so receiveResult hands the picker's result back to the coin screen by hand.
        VoucherActivity picker = Robolectric.buildActivity(VoucherActivity.class, next).setup().get();
        server.awaitAnswers("/getMyCashTickets", 2);
        CoinTests.row(picker.findViewById(R.id.mRecyclerView), 0).performClick();
        shadowOf(a).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The first voucher is worth 2.0. The screen shows it as -$2.0 and shows the full $19.99
        // as an original price.
        assertEquals("-$2.0", text(a, R.id.tvTicketAmount));
        assertEquals("原价$19.99", text(a, R.id.tvTotalPrice));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvTotalPrice).getVisibility());
        // The original price is struck through, and the assertion requires that no other paint
        // flag is set.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, ((TextView) a.findViewById(R.id.tvTotalPrice)).getPaintFlags());
    }

    @Test
    public void helpAndRecordsOpenTheirPages() throws Exception {
        CoinTests.signIn(1);
        MyCoinActivity a = open();
        a.findViewById(R.id.ivHelp).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // start caused by layCoinInfo.
        assertEquals(BrowseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.layCoinInfo).performClick();
        assertEquals(BuyCoinRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

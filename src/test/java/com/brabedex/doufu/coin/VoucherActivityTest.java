/*
 * Tests the voucher picker opened for coin option 4 with ticket 1 passed as the earlier choice.
 * The picker lists the signed-in user's usable vouchers and marks the one passed in. It returns an
 * OK result with the tapped voucher's ticket id and amount, or ticket id 0 when no voucher is
 * used, and then finishes. open waits for the "/getMyCashTickets" answer before any assertion
 * reads the list.
 */
package com.brabedex.doufu.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.ui.activity.me.VoucherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The picker for coin option 4 ($19.99) with ticket 1 chosen before, once its list arrived. */
    private VoucherActivity open() throws Exception {
        Intent intent = new Intent().putExtra(VoucherActivity.INTENT_KEY_OPTION_ID, 4)
                .putExtra(VoucherActivity.INTENT_KEY_TICKET_ID, 1);
        VoucherActivity a = Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
        CoinTests.awaitAnswer(server, "/getMyCashTickets");
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.mRecyclerView);
    }

    @Test
    public void listsTheUsableVouchersAndReturnsTheOneTapped() throws Exception {
        CoinTests.signIn(1);
        VoucherActivity a = open();
        assertEquals(2, list(a).getAdapter().getItemCount());
        // The first data item is marked selected, matching ticket 1 passed in the intent.
        assertTrue(a.getAdapter().getDataList().get(0).getSelect());
        assertEquals("2.0", ((TextView) CoinTests.row(list(a), 0).findViewById(R.id.tvAmount)).getText().toString());
        CoinTests.row(list(a), 1).performClick();
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The defaults of -1 and 0f would fail these checks if the result carried no extras.
        // Tapping row 1 returns ticket 2 with an amount of 100.
        assertEquals(2, shadow.getResultIntent().getIntExtra(VoucherActivity.INTENT_KEY_TICKET_ID, -1));
        assertEquals(100f, shadow.getResultIntent().getFloatExtra(VoucherActivity.INTENT_KEY_AMOUNT, 0f), 0f);
        assertTrue(a.isFinishing());
    }

    @Test
    public void usingNoVoucherReturnsNone() throws Exception {
        CoinTests.signIn(1);
        VoucherActivity a = open();
        a.findViewById(R.id.layNotSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Choosing no voucher returns ticket id 0. The -1 default tells that apart from a missing
        // extra.
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra(VoucherActivity.INTENT_KEY_TICKET_ID, -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aUserWithoutUsableVouchersGetsAnEmptyList() throws Exception {
        // signIn(2) signs in the author account, which has no usable vouchers.
        CoinTests.signIn(2);
        VoucherActivity a = open();
        assertEquals(0, list(a).getAdapter().getItemCount());
    }
}

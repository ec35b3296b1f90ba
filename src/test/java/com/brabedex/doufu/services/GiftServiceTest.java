/*
 * Drives GiftService signed in as the reader. It lists the gifts for object type 18, sends one and
 * checks the coin bill it leaves in the store. It then opens the ranking screen for work 1 and
 * taps its first row. Last, it sends a gift the account cannot afford.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.HomeTopBean;
import com.brabedex.doufu.stubserver.Store;
import com.brabedex.doufu.ui.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftServiceTest extends ServiceTestSupport {
    @Test
    public void giftShowsInTheRankingAndTooDearIsRefused() throws Exception {
        GiftService service = GiftService.getInstance();
        Answers answers = new Answers();
        login("reader@doufu.example", "secret1");
        service.loadGiftList(answers, "18");
        // Three gifts are on offer for object type 18.
        assertEquals(3, data(answers.next()).getJSONArray("list").length());
        service.sendGiftRequest(answers, "1", "18", "1", "2");
        assertEquals(0, answers.next().getStatus());
        // The bill row named "打赏" records the deduction as the negative string "-10".
        assertEquals("-10", Store.str(server.store().first("coin_bills", "name", "打赏"), "coin"));

        HomeTopBean work = new HomeTopBean();
        work.setId("1");
        work.setObject_type("18");
        // open() builds a plain host activity, lets enterGiftListActivity start the ranking from
        // it, then creates that screen.
        Activity ranking = open(host -> GiftService.enterGiftListActivity(host, work));
        server.awaitAnswers("/rewardrecords/top", 1);
        assertEquals("Reader | 10豆币", row(ranking, R.id.rvList, 0));
        // Tapping a ranking row starts UserDetailActivity for the giver; the reader's uid here is
        // 1.
        click(ranking, R.id.rvList, 0);
        Intent user = shadowOf(ranking).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(1, user.getIntExtra(UserDetailActivity.INTENT_KEY_UID, 0));

        service.sendGiftRequest(answers, "1", "18", "2", "1000");
        // The dearer request is refused with status 32 instead of 0.
        assertEquals(32, answers.next().getStatus());
    }
}

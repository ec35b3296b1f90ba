package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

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
        assertEquals(3, data(answers.next()).getJSONArray("list").length());
        service.sendGiftRequest(answers, "1", "18", "1", "2");
        assertEquals(0, answers.next().getStatus());
        service.loadGiftRankList(answers, "1", "18");
        org.json.JSONObject first = data(answers.next()).getJSONArray("list").getJSONObject(0);
        assertEquals("Reader", first.getString("nickname"));
        assertEquals(10, first.getInt("amount"));

        service.sendGiftRequest(answers, "1", "18", "2", "1000");
        assertEquals(32, answers.next().getStatus());
    }
}

/*
 * Checks chapter buying for the reader. The second chapter of novel 1 needs payment until
 * getBuyCharter buys chapter 102, and buying it a second time answers 400. loadMoreAlbums then
 * lists "The Glass Orchard" first.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMainServicesTest extends ServiceTestSupport {
    @Test
    public void boughtChapterNoLongerNeedsPay() throws Exception {
        HomeMainServices service = HomeMainServices.getInstance();
        Answers answers = new Answers();
        login("reader@doufu.example", "secret1");
        service.loadNovelSectionList(answers, "1", "0", "2");
        assertEquals(1, data(answers.next()).getJSONArray("list").getJSONObject(1).getInt("need_pay"));
        service.getBuyCharter(answers, "102", 0);
        assertEquals(0, answers.next().getStatus());
        service.loadNovelSectionList(answers, "1", "0", "2");
        assertEquals(0, data(answers.next()).getJSONArray("list").getJSONObject(1).getInt("need_pay"));

        // A chapter already bought cannot be bought again: status 400 instead of 0.
        service.getBuyCharter(answers, "102", 0);
        assertEquals(400, answers.next().getStatus());

        service.loadMoreAlbums("2", 0, 0, answers);
        assertEquals("The Glass Orchard", data(answers.next()).getJSONArray("list").getJSONObject(0).getString("title"));
    }
}

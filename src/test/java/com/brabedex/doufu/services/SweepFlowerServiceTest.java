package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import com.brabedex.doufu.net.httputils.HttpResponseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SweepFlowerServiceTest extends ServiceTestSupport {
    @Test
    public void flowersToAReviewShowInItsRanking() throws Exception {
        SweepFlowerService service = SweepFlowerService.getInstance();
        Answers answers = new Answers();
        service.loadSweepFlowerDes("1", answers);
        assertEquals("Why the orchard grows windows", data(answers.next()).getString("title"));

        login("reader@doufu.example", "secret1");
        service.sendFlower("1", "2", answers);
        assertEquals(0, answers.next().getStatus());
        service.loadFlowerRank("1", 0, 20, "0", answers);
        org.json.JSONObject first = data(answers.next()).getJSONArray("list").getJSONObject(0);
        assertEquals("Reader", first.getString("nickname"));
        assertEquals(2, first.getInt("num"));

        service.sendFlower("1", "100", answers);
        HttpResponseObject refused = answers.next();
        assertEquals(400, refused.getStatus());
        assertEquals("鲜花不足", refused.getUser_msg());
    }

    @Test
    public void collectingAReviewLeavesTheNovelOfTheSameIdCollected() throws Exception {
        SweepFlowerService service = SweepFlowerService.getInstance();
        Answers answers = new Answers();
        login("reader@doufu.example", "secret1");
        service.loadSweepCollect("1", answers);
        assertEquals(0, answers.next().getStatus());
        service.loadSweepRemoveCollect("1", answers);
        assertEquals(0, answers.next().getStatus());
        assertEquals(18, server.store().first("collects", "uid", 1).get("object_type").getAsInt());

        service.loadSweepRemoveCollect("1", answers);
        HttpResponseObject refused = answers.next();
        assertEquals(400, refused.getStatus());
        assertEquals("尚未收藏", refused.getUser_msg());
    }
}

/*
 * Inserts one flower record for object 3 given by uid 2. loadFlowerRank lists that giver first
 * with the nickname "Author" and num 4. An empty object id answers 400.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovelFlowerServiceTest extends ServiceTestSupport {
    @Test
    public void readsTheFlowerRankingAndRefusesAMissingId() throws Exception {
        server.store().insert("flower_records", com.google.gson.JsonParser.parseString(
                "{\"uid\":2,\"object_id\":3,\"object_type\":18,\"num\":4}").getAsJsonObject());
        Answers answers = new Answers();
        NovelFlowerService.getInstance().loadFlowerRank("3", 0, 20, "0", answers);
        org.json.JSONObject first = data(answers.next()).getJSONArray("list").getJSONObject(0);
        assertEquals("Author", first.getString("nickname"));
        assertEquals(4, first.getInt("num"));

        // Same paging arguments as before; only the id is empty.
        NovelFlowerService.getInstance().loadFlowerRank("", 0, 20, "0", answers);
        assertEquals(400, answers.next().getStatus());
    }
}

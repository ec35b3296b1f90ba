/*
 * Searches users through DiaobaoSearchService, with no login, and gets one match for "auth". A tag
 * search with an empty keyword answers status 400 instead of a list.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiaobaoSearchServiceTest extends ServiceTestSupport {
    @Test
    public void searchesUsersAndRefusesAnEmptyKeyword() throws Exception {
        Answers answers = new Answers();
        DiaobaoSearchService.getInstance().searchHomeUser("auth", 0, answers, null);
        org.json.JSONArray users = data(answers.next()).getJSONArray("list");
        assertEquals(1, users.length());
        assertEquals("Author", users.getJSONObject(0).getString("nickname"));

        // The same Answers keeps collecting, so next() returns the answer after the one already
        // read.
        DiaobaoSearchService.getInstance().searchHomeTag(answers, "", "0");
        assertEquals(400, answers.next().getStatus());
    }
}

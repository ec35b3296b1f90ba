/*
 * Checks the CP calls of CpService against the test server. It loads the hot list and runs a name
 * search from the store, then opens the CP tag page signed in as the reader, follows, takes part
 * and unfollows. Each tap waits for the matching server answer before the screen is read.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brabedex.doufu.R;
import com.brabedex.doufu.stubserver.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpServiceTest extends ServiceTestSupport {
    @Test
    public void tagPageFollowsItsCpAndTakesPart() throws Exception {
        Answers answers = new Answers();
        // No login is needed for the hot list; next() blocks until the listener has collected this
        // answer.
        CpService.getInstance().loadHotCps(answers);
        assertEquals("Gardener x Sea", data(answers.next()).getJSONArray("list").getJSONObject(0).getString("name"));

        login("reader@doufu.example", "secret1");
        Activity tag = open(host -> CpService.enterCpDesActivity(host, "2"));
        // The page fills its views from server answers, so it waits for the first /cps/mine answer
        // before reading them.
        server.awaitAnswers("/cps/mine", 1);
        assertEquals("Garden", text(tag, R.id.tvCpName));
        assertEquals("0人参与", text(tag, R.id.tvCpCount));
        assertEquals("Drafting the orchard | Author", row(tag, R.id.rvCpJournals, 0));

        tag.findViewById(R.id.btnCpFollow).performClick();
        server.awaitAnswers("/cps/follow", 1);
        assertEquals("取消关注", text(tag, R.id.btnCpFollow));
        tag.findViewById(R.id.btnCpTakeIn).performClick();
        // Taking part makes the page read /tags/one again, so the count reaches 2, counting the
        // read made when the page opened.
        server.awaitAnswers("/tags/one", 2);
        // The count line gains a follower part once the CP has a follower: one participant and one
        // follower here.
        assertEquals("1人参与 · CP 1人关注", text(tag, R.id.tvCpCount));
        assertEquals("已参与", text(tag, R.id.btnCpTakeIn));

        tag.findViewById(R.id.btnCpFollow).performClick();
        server.awaitAnswers("/cps/unfollow", 1);
        assertEquals("关注", text(tag, R.id.btnCpFollow));
        // Unfollowing lowers only the follower part; the participant count stays at 1.
        assertEquals("1人参与 · CP 0人关注", text(tag, R.id.tvCpCount));
    }

    @Test
    public void searchSendsTheWholeName() throws Exception {
        // Two names share the prefix "Tea & ", so a search that lost everything after the
        // ampersand would match both and fail the length check.
        server.store().insert("cps", Json.obj("name", "Tea & Toast"));
        server.store().insert("cps", Json.obj("name", "Tea & Biscuits"));
        Answers answers = new Answers();
        CpService.getInstance().searchCps("Tea & Toast", "0", answers);
        org.json.JSONArray list = data(answers.next()).getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("Tea & Toast", list.getJSONObject(0).getString("name"));
    }
}

package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpServiceTest extends ServiceTestSupport {
    @Test
    public void followedCpIsListedAsMine() throws Exception {
        CpService service = CpService.getInstance();
        Answers answers = new Answers();
        service.loadHotCps(answers);
        assertEquals("Gardener x Sea", data(answers.next()).getJSONArray("list").getJSONObject(0).getString("name"));

        login("reader@doufu.example", "secret1");
        service.addCp("2", answers);
        assertEquals(0, answers.next().getStatus());
        service.loadPersonalCPs("1", answers);
        assertEquals("Keeper x Ledger", data(answers.next()).getJSONArray("list").getJSONObject(0).getString("name"));

        service.cancelCp("1", answers);
        assertEquals(400, answers.next().getStatus());
    }
}

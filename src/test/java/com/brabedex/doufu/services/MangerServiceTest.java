/*
 * Checks that mangerDelSweep deletes only the signed-in user's reviews. The reader gets 403 for
 * review 1, deletes review 2, and a later detail load of review 2 answers 404.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MangerServiceTest extends ServiceTestSupport {
    @Test
    public void onlyTheOwnerDeletesAReview() throws Exception {
        login("reader@doufu.example", "secret1");
        Answers answers = new Answers();
        MangerService.getInstance().mangerDelSweep("1", answers);
        assertEquals(403, answers.next().getStatus());

        MangerService.getInstance().mangerDelSweep("2", answers);
        assertEquals(0, answers.next().getStatus());
        SweepFlowerService.getInstance().loadSweepFlowerDes("2", answers);
        assertEquals(404, answers.next().getStatus());
    }
}

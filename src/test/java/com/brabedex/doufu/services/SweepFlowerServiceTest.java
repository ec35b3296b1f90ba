/*
 * Drives the review page that enterPersonalNoteDesActivity opens with "1" and "29", signed in as
 * the reader. A flower and a reply update the flower list, the replies and the info line. Sending
 * 100 flowers is refused with a message. A favourite shows again when the page is reopened, and
 * removing it leaves the reader's collect of the novel with the same id.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.brabedex.doufu.R;
import com.brabedex.doufu.net.httputils.HttpResponseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SweepFlowerServiceTest extends ServiceTestSupport {
    @Test
    public void reviewPageGivesFlowersAndReplies() throws Exception {
        login("reader@doufu.example", "secret1");
        Activity review = open(host -> PersonalNoteService.enterPersonalNoteDesActivity(host, "1", "29"));
        // Waits for the first comment load, after which the title and info line are filled.
        server.awaitAnswers("/comment/index2", 1);
        assertEquals("Why the orchard grows windows", text(review, R.id.tvSweepTitle));
        assertEquals("Author · 0朵花 · 0条回复", text(review, R.id.tvSweepInfo));

        review.findViewById(R.id.btnSweepFlower).performClick();
        // flower_users is answered twice: once on opening and once after the flower, and the
        // reader then heads the list with one flower.
        server.awaitAnswers("/novel_review/flower_users", 2);
        assertEquals("Reader | 1朵花", row(review, R.id.rvSweepFlowers, 0));
        ((EditText) review.findViewById(R.id.etSweepReply)).setText("Agreed");
        review.findViewById(R.id.btnSweepReply).performClick();
        server.awaitAnswers("/comment/index2", 2);
        assertEquals("Agreed | Reader", row(review, R.id.rvSweepReplies, 0));
        // Both counts on the info line rise from 0 to 1.
        assertEquals("Author · 1朵花 · 1条回复", text(review, R.id.tvSweepInfo));

        Answers answers = new Answers();
        // Asking to send 100 flowers fails with status 400 and a user message rather than a silent
        // refusal.
        SweepFlowerService.getInstance().sendFlower("1", "100", answers);
        HttpResponseObject refused = answers.next();
        assertEquals(400, refused.getStatus());
        assertEquals("鲜花不足", refused.getUser_msg());
    }

    @Test
    public void reviewPageFavouritesReopensFavouritedAndUnfavouritesLeavingTheNovelOfTheSameIdCollected() throws Exception {
        login("reader@doufu.example", "secret1");
        Activity review = open(host -> PersonalNoteService.enterPersonalNoteDesActivity(host, "1", "29"));
        server.awaitAnswers("/favorite/has_add", 1);
        review.findViewById(R.id.btnSweepCollect).performClick();
        server.awaitAnswers("/favorite/add", 1);
        assertEquals("取消收藏", text(review, R.id.btnSweepCollect));
        // A fresh page reads the favourite state again (second has_add) and starts as favourited.
        review = open(host -> PersonalNoteService.enterPersonalNoteDesActivity(host, "1", "29"));
        server.awaitAnswers("/favorite/has_add", 2);
        assertEquals("取消收藏", text(review, R.id.btnSweepCollect));
        review.findViewById(R.id.btnSweepCollect).performClick();
        server.awaitAnswers("/favorite/remove", 1);
        assertEquals("收藏", text(review, R.id.btnSweepCollect));
        // Review 1 and novel 1 share an id. After the review's favourite is removed, the reader's
        // (uid 1) first collect row is still the novel's, with object type 18.
        assertEquals(18, server.store().first("collects", "uid", 1).get("object_type").getAsInt());
    }
}

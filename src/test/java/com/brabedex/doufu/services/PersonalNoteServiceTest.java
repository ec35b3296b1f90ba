package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalNoteServiceTest extends ServiceTestSupport {
    @Test
    public void commentOnANoteIsListedAndOnlyItsOwnerDeletesIt() throws Exception {
        PersonalNoteService service = PersonalNoteService.getInstance();
        Answers answers = new Answers();
        service.loadPersonalNoteDes(answers, "1");
        assertEquals("Drafting the orchard", data(answers.next()).getString("title"));

        login("reader@doufu.example", "secret1");
        service.sendCommentToNote(answers, "1", "41", "Lovely start");
        assertEquals(0, answers.next().getStatus());
        service.loadCommentList(answers, "1", "41", "0");
        assertEquals("Lovely start", data(answers.next()).getJSONArray("list").getJSONObject(0).getString("comment_content"));

        service.deletePersonalNote(answers, "1");
        assertEquals(403, answers.next().getStatus());
    }

    @Test
    public void flowersToANoteAreCountedOnTheNote() throws Exception {
        PersonalNoteService service = PersonalNoteService.getInstance();
        Answers answers = new Answers();
        login("reader@doufu.example", "secret1");
        service.giveFlowerToNote(answers, "1", "41", "2");
        assertEquals(0, answers.next().getStatus());
        service.loadPersonalNoteDes(answers, "1");
        assertEquals(2, data(answers.next()).getInt("flower_count"));
        assertEquals(0, com.brabedex.doufu.stubserver.Store.num(server.store().byId("novels", 1), "flower_count"));

        service.giveFlowerToNote(answers, "1", "42", "2");
        assertEquals(404, answers.next().getStatus());
    }
}

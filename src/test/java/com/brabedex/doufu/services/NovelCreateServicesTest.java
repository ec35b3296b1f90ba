package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovelCreateServicesTest extends ServiceTestSupport {
    @Test
    public void savedDraftIsListedAndOthersDraftsAreRefused() throws Exception {
        NovelCreateServices service = NovelCreateServices.getInstance();
        Answers answers = new Answers();
        login("author@doufu.example", "secret2");
        service.loadSaveNovelDrafts(answers, "1", null, "Chapter five begins.", "Spring", "", "", true);
        assertEquals(0, answers.next().getStatus());
        service.loadMyDrafts(answers, "1");
        assertEquals("Chapter five begins.", data(answers.next()).getJSONArray("list").getJSONObject(0).getString("content"));

        login("reader@doufu.example", "secret1");
        service.loadMyDrafts(answers, "1");
        assertEquals(403, answers.next().getStatus());
    }
}

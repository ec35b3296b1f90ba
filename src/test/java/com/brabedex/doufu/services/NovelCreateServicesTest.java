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

    @Test
    public void novelSettingsSavesStoreWhatTheySendAndKeepTheRest() throws Exception {
        NovelCreateServices service = NovelCreateServices.getInstance();
        Answers answers = new Answers();
        login("author@doufu.example", "secret2");
        service.saveNovelRecommendDesc(answers, "1", "Windows that grow");
        assertEquals(0, answers.next().getStatus());
        service.saveNovelPreCollect(answers, "1", 1);
        assertEquals(0, answers.next().getStatus());
        service.saveTopicNovel(answers, "1", "2", "1", "1", null, "3", null, null);
        assertEquals(0, answers.next().getStatus());
        service.submitNovelSet(answers, "1");
        assertEquals(0, answers.next().getStatus());
        com.google.gson.JsonObject novel = server.store().byId("novels", 1);
        assertEquals("The Glass Orchard", novel.get("title").getAsString());
        assertEquals("A gardener finds a tree that grows windows.", novel.get("description").getAsString());
        assertEquals("[\"Fantasy\",\"Garden\"]", novel.get("tags").toString());
        assertEquals("Windows that grow", novel.get("recommend_text").getAsString());
        assertEquals(1, novel.get("pre_collect").getAsInt());
        assertEquals(2, novel.get("novel_type").getAsInt());
        assertEquals(3, novel.get("sexuality").getAsInt());

        login("reader@doufu.example", "secret1");
        service.saveNovelPreCollect(answers, "1", 0);
        assertEquals(403, answers.next().getStatus());
    }

    @Test
    public void chapterEditorLoadsAChapterJustPublished() throws Exception {
        NovelCreateServices service = NovelCreateServices.getInstance();
        Answers answers = new Answers();
        login("author@doufu.example", "secret2");
        service.saveNovelChapter(null, answers, "1", null, "Thaw", "The panes cleared at last.", true, "", null);
        String chapter = data(answers.next()).getString("article_id");
        service.loadNovelUnitContent(answers, chapter, "18");
        org.json.JSONObject text = data(answers.next());
        assertEquals("Thaw", text.getString("title"));
        assertEquals("The panes cleared at last.", text.getString("content"));

        login("reader@doufu.example", "secret1");
        service.loadNovelUnitContent(answers, chapter, "18");
        assertEquals(403, answers.next().getStatus());
    }
}

/*
 * Exercises the author tools that NovelCreateServices opens: the chapter list with its drafts, the
 * chapter editor and the novel settings screen. Each test opens the list from a plain activity and
 * enters a child screen with openNext. Once that child has finished, comeBack hands its result
 * back so the list reloads. The counts given to awaitAnswers are running totals per path within a
 * test, so each reload raises the expected number by one. The last test also reads novel 1
 * straight from the store and calls the save methods without a screen.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.story.StoryTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NovelCreateServicesTest extends ServiceTestSupport {

    /**
     * Opens the chapter list of novel 1 and waits for its first drafts answer, so both lists are
     * filled before the caller reads them.
     */
    private Activity openChapterList() throws Exception {
        Activity list = open(host -> NovelCreateServices.enterNovelCreateList(host, "1", "The Glass Orchard"));
        server.awaitAnswers("/drafts/myDrafts", 1);
        return list;
    }

    /**
     * Reads a chapter row's title from novel_create_list_item_title, because chapter rows do not
     * use the simple row layout that row() expects.
     */
    private static String section(Activity list, int position) {
        return text(list.findViewById(R.id.rvSections), position);
    }

    /**
     * Takes the list view itself rather than an activity and id, which sets it apart from the
     * inherited text helper.
     */
    private static String text(android.view.View rv, int position) {
        return ((android.widget.TextView) StoryTests.row(rv, position).findViewById(R.id.novel_create_list_item_title)).getText().toString();
    }

    /** The list reads itself again, as when the editor or the settings come back. */
    private void comeBack(Activity list, Activity from, long chapterLists) throws Exception {
        // The child must have finished itself, after saving or publishing, before its result is
        // handed back.
        assertTrue(from.isFinishing());
        // Robolectric does not deliver activity results by itself, so the intent the list started
        // for a result is fed back with RESULT_OK, and that triggers the reload.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // chapterLists counts every /novel/chapter_list answer in the test, including the one from
        // the first open.
        server.awaitAnswers("/novel/chapter_list", chapterLists);
    }

    @Test
    public void chapterListShowsChaptersAndDraftsAndDeletesAChapter() throws Exception {
        login("author@doufu.example", "secret2");
        Activity list = openChapterList();
        assertEquals("The Glass Orchard", text(list, R.id.tvNovelName));
        assertEquals("Seeds", section(list, 0));
        assertEquals("Harvest", section(list, 2));
        // Draft rows use the simple row layout, so the title comes first and the content second.
        assertEquals("Thaw | Chapter four, unfinished.", row(list, R.id.rvDrafts, 0));

        // Deleting the third chapter first asks in a dialog. Tapping tvTipOk confirms, the list
        // reloads (second chapter_list answer) and three rows become two.
        StoryTests.row(list.findViewById(R.id.rvSections), 2).findViewById(R.id.ivDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvTipOk).performClick();
        server.awaitAnswers("/novel/chapter_list", 2);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvSections)).getAdapter().getItemCount());

        // A reader opening the author's list is only shown a toast. ShadowToast.reset() clears
        // earlier toasts so that the latest one is this one.
        login("reader@doufu.example", "secret1");
        ShadowToast.reset();
        openChapterList();
        assertEquals("只能查看自己作品的草稿", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterEditorPublishesAChapterAndSavesAndPublishesADraft() throws Exception {
        login("author@doufu.example", "secret2");
        Activity list = openChapterList();
        // Tapping the first chapter opens the editor, which loads that chapter as post 101.
        StoryTests.row(list.findViewById(R.id.rvSections), 0).performClick();
        Activity editor = openNext(list);
        server.awaitAnswers("/post/view/101", 1);
        assertEquals("Seeds", text(editor, R.id.etSectionTitle));
        ((EditText) editor.findViewById(R.id.etSectionTitle)).setText("Seeds, sown");
        editor.findViewById(R.id.btnPublish).performClick();
        // Publishing an existing chapter goes through /novel/save_chapter; the reload that follows
        // is the second chapter list answer, showing the new title.
        server.awaitAnswers("/novel/save_chapter", 1);
        comeBack(list, editor, 2);
        assertEquals("Seeds, sown", section(list, 0));

        click(list, R.id.rvDrafts, 0);
        editor = openNext(list);
        // A draft opens the editor through /drafts/draft rather than /post/view.
        server.awaitAnswers("/drafts/draft", 1);
        assertEquals("Thaw", text(editor, R.id.etSectionTitle));
        assertEquals("Chapter four, unfinished.", text(editor, R.id.etSectionContent));
        ((EditText) editor.findViewById(R.id.etSectionContent)).setText("Chapter four, finished.");
        editor.findViewById(R.id.btnSaveDraft).performClick();
        server.awaitAnswers("/drafts/save", 1);
        // Saving a draft also finishes the editor. The list then reads chapters (third answer) and
        // drafts (third answer), and the draft row shows the new content.
        comeBack(list, editor, 3);
        server.awaitAnswers("/drafts/myDrafts", 3);
        assertEquals("Thaw | Chapter four, finished.", row(list, R.id.rvDrafts, 0));

        click(list, R.id.rvDrafts, 0);
        editor = openNext(list);
        server.awaitAnswers("/drafts/draft", 2);
        // Publishing the draft adds it as the fourth chapter (index 3) and removes it from the
        // drafts, which leaves that list empty.
        editor.findViewById(R.id.btnPublish).performClick();
        server.awaitAnswers("/novel/save_chapter", 2);
        comeBack(list, editor, 4);
        server.awaitAnswers("/drafts/myDrafts", 4);
        assertEquals("Thaw", section(list, 3));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvDrafts)).getAdapter().getItemCount());
    }

    @Test
    public void novelSettingsShowTheStoredNovelSaveWhatTheySendKeepTheRestAndSubmit() throws Exception {
        login("author@doufu.example", "secret2");
        Activity list = openChapterList();
        list.findViewById(R.id.tvNovelSet).performClick();
        Activity settings = openNext(list);
        // The settings screen reads /topic/novel; this is the second answer, because the list read
        // it once while opening.
        server.awaitAnswers("/topic/novel", 2);
        assertEquals("The Glass Orchard", text(settings, R.id.etSetTitle));
        assertEquals("A gardener finds a tree that grows windows.", text(settings, R.id.etSetDes));
        ((EditText) settings.findViewById(R.id.etSetTitle)).setText("The Window Orchard");
        ((EditText) settings.findViewById(R.id.etSetRecommend)).setText("Windows that grow");
        settings.findViewById(R.id.btnSetSave).performClick();
        // Each press of save yields two /post/saveTopic answers (0 to 2 here, 4 to 6 later), while
        // the checkbox and submit yield one each.
        server.awaitAnswers("/post/saveTopic", 2);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Ticking the pre-collect box saves at once, without a button press.
        settings.findViewById(R.id.cbPreCollect).performClick();
        server.awaitAnswers("/post/saveTopic", 3);
        settings.findViewById(R.id.btnSetSubmit).performClick();
        server.awaitAnswers("/post/saveTopic", 4);
        assertEquals("已提交审核", ShadowToast.getTextOfLatestToast());
        // Finished by hand, so that the isFinishing check in comeBack holds.
        settings.finish();
        comeBack(list, settings, 2);
        // The reloaded list reads the novel again (third /topic/novel answer) and shows the new
        // title.
        server.awaitAnswers("/topic/novel", 3);
        assertEquals("The Window Orchard", text(list, R.id.tvNovelName));
        list.findViewById(R.id.tvNovelSet).performClick();
        settings = openNext(list);
        server.awaitAnswers("/topic/novel", 4);
        assertEquals("Windows that grow", text(settings, R.id.etSetRecommend));
        settings.findViewById(R.id.btnSetSave).performClick();
        server.awaitAnswers("/post/saveTopic", 6);

        // This one object is read before the direct save below and is still expected to show that
        // save's changes.
        com.google.gson.JsonObject novel = server.store().byId("novels", 1);
        assertEquals("The Window Orchard", novel.get("title").getAsString());
        assertEquals("A gardener finds a tree that grows windows.", novel.get("description").getAsString());
        // Tags were not edited on the form, yet they survive every save unchanged.
        assertEquals("[\"Fantasy\",\"Garden\"]", novel.get("tags").toString());
        assertEquals("Windows that grow", novel.get("recommend_text").getAsString());
        assertEquals(1, novel.get("pre_collect").getAsInt());
        assertEquals(1, novel.get("novel_info_submit").getAsInt());

        Answers answers = new Answers();
        // Fields passed as null keep their stored values, so the title stays while novel_type
        // becomes 2 and sexuality 3.
        NovelCreateServices.getInstance().saveTopicNovel(answers, "1", "2", "1", "1", null, "3", null, null);
        assertEquals(0, answers.next().getStatus());
        assertEquals(2, novel.get("novel_type").getAsInt());
        assertEquals(3, novel.get("sexuality").getAsInt());
        assertEquals("The Window Orchard", novel.get("title").getAsString());
        login("reader@doufu.example", "secret1");
        // The reader may not change pre-collect on the author's novel: 403.
        NovelCreateServices.getInstance().saveNovelPreCollect(answers, "1", 0);
        assertEquals(403, answers.next().getStatus());
    }
}

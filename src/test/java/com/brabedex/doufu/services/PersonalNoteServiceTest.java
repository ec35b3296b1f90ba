/*
 * Covers the journal page that enterPersonalNoteDesActivity opens with "2" and "42". For the
 * reader it shows the title, the text and two images, and it takes a comment, a flower and a
 * favourite toggled on and off. For the author it shows a delete button that removes journal 2 and
 * closes the page. Signed out, tapping an image opens a full-screen pager whose index label
 * follows taps.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brabedex.doufu.R;
import com.brabedex.doufu.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalNoteServiceTest extends ServiceTestSupport {
    @Test
    public void drawingPageTakesCommentsFlowersAndFavourites() throws Exception {
        login("reader@doufu.example", "secret1");
        Activity note = open(host -> PersonalNoteService.enterPersonalNoteDesActivity(host, "2", "42"));
        // The favourite check is awaited so that the collect button's label is set before anything
        // is read.
        server.awaitAnswers("/favorite/has_add", 1);
        assertEquals("The orchard in ink", text(note, R.id.tvNoteTitle));
        assertEquals("Two sketches of the glass trees.", text(note, R.id.tvNoteContent));
        assertEquals(2, ((ViewGroup) note.findViewById(R.id.llNoteImages)).getChildCount());
        // The delete button stays hidden for a reader.
        assertEquals(View.GONE, note.findViewById(R.id.btnNoteDelete).getVisibility());

        ((EditText) note.findViewById(R.id.etNoteComment)).setText("Lovely lines");
        note.findViewById(R.id.btnNoteComment).performClick();
        // /comment/index2 reaches 2 because the page already loaded its comments once when it
        // opened.
        server.awaitAnswers("/comment/index2", 2);
        assertEquals("Lovely lines | Reader", row(note, R.id.rvNoteComments, 0));
        note.findViewById(R.id.btnNoteFlower).performClick();
        // The flower makes the page reload the journal (third /journals/one), after which the info
        // line counts one flower and the one comment.
        server.awaitAnswers("/journals/one", 3);
        assertEquals("Author · 1朵花 · 1条评论", text(note, R.id.tvNoteInfo));
        // The flower goes to journal 2, so novel 2, which shares the id, keeps a flower_count of
        // 0.
        assertEquals(0, Store.num(server.store().byId("novels", 2), "flower_count"));
        note.findViewById(R.id.btnNoteCollect).performClick();
        // Each collect tap rechecks /favorite/has_add, and the label flips between "取消收藏" and
        // "收藏".
        server.awaitAnswers("/favorite/has_add", 2);
        assertEquals("取消收藏", text(note, R.id.btnNoteCollect));
        note.findViewById(R.id.btnNoteCollect).performClick();
        server.awaitAnswers("/favorite/has_add", 3);
        assertEquals("收藏", text(note, R.id.btnNoteCollect));
    }

    @Test
    public void ownerDeletesTheDrawingFromItsPage() throws Exception {
        login("author@doufu.example", "secret2");
        Activity note = open(host -> PersonalNoteService.enterPersonalNoteDesActivity(host, "2", "42"));
        // Waits for the journal to load so the page can show the owner's delete button.
        server.awaitAnswers("/journals/one", 1);
        note.findViewById(R.id.btnNoteDelete).performClick();
        server.awaitAnswers("/journals/remove", 1);
        // Deleting closes the page and removes journal 2 from the store.
        assertTrue(note.isFinishing());
        assertEquals(null, server.store().byId("journals", 2));
    }

    @Test
    public void imageOpensFullScreenAndATapShowsTheNext() throws Exception {
        // No login is needed to view the images.
        Activity note = open(host -> PersonalNoteService.enterPersonalNoteDesActivity(host, "2", "42"));
        server.awaitAnswers("/journals/one", 1);
        ((ViewGroup) note.findViewById(R.id.llNoteImages)).getChildAt(1).performClick();
        Activity images = openNext(note);
        assertEquals("2/2", text(images, R.id.tvImageIndex));
        androidx.viewpager.widget.ViewPager pager = images.findViewById(R.id.vpImages);
        // The pager creates its pages only when it is measured and laid out, so it is given a
        // 1080×1920 size before a child is tapped.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Tapping the shown page moves to the next one and wraps from the last image to the first,
        // so 2/2 becomes 1/2.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals("1/2", text(images, R.id.tvImageIndex));
    }
}

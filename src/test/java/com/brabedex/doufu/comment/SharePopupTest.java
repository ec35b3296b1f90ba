/*
 * Taps grid positions in ShareTopPopupWindow, SharePicPopupWindow and SharePicPopupWindow2 and
 * checks what each tap starts. The results are an SMS intent, a mail intent, a chooser, a
 * clipboard copy, or a toast when no messaging app resolves. Each pop-up is built on a bare
 * Activity and given a bean from bean() before any tap. SharePicPopupWindow2 first sends a share
 * record to the stub server, so its tests await the toast or started intent and can then read the
 * "share_records" store.
 */
package com.brabedex.doufu.comment;

import static com.brabedex.doufu.comment.CommentTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.bean.HomeTopBean;
import com.brabedex.doufu.bean.ShareBeansInfo;
import com.brabedex.doufu.ui.view.SharePicPopupWindow;
import com.brabedex.doufu.ui.view.SharePicPopupWindow2;
import com.brabedex.doufu.ui.view.ShareTopPopupWindow;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share pop-ups' own channels: SMS, mail, the share sheet, the clipboard, the share record. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Each call returns a new bean. One test changes the flag to 19 on its own copy before sharing
     * through the sheet.
     */
    private static ShareBeansInfo bean() {
        ShareBeansInfo bean = new ShareBeansInfo();
        bean.setFlag(11);
        bean.setId("1");
        bean.setObject_type("18");
        bean.setTitle("The Glass Orchard");
        bean.setDescription("A gardener finds a tree that grows windows.");
        bean.setShareUrl("http://api.novel.example/topic/novel?topic_id=1");
        bean.setShareData(new HomeTopBean());
        return bean;
    }

    /**
     * performItemClick with a null view still runs the grid's item listener for the position, with
     * the position also passed as the row id.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(null, position, position);
    }

    @Test
    public void topPopupSendsBySmsMailAndShareSheetAndCopies() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTopPopupWindow popup = new ShareTopPopupWindow(a);
        popup.setShareBeans(bean());
        GridView grid = popup.getContentView().findViewById(R.id.gv_popup_share_content);

        // In this grid, position 3 is SMS, 10 is mail, 7 is the share sheet and 6 is copy link, as
        // the check after each tap shows.
        tap(grid, 3);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        // The SMS body holds the title in book-title marks after a prefix.
        assertEquals(true, sms.getStringExtra("sms_body").contains("话题《The Glass Orchard》"));
        tap(grid, 10);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        tap(grid, 7);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        tap(grid, 6);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare share URL, which is compared against a new bean's URL.
        assertEquals(bean().getShareUrl(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picPopupRecordsTheShareFirst() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SharePicPopupWindow2 popup = new SharePicPopupWindow2(a);
        popup.setShareBeans(bean());
        // On this pop-up, copy link follows the share record request, so the toast is awaited
        // rather than read at once.
        tap(popup.getContentView().findViewById(R.id.dialog_share_layout_gv), 6);
        await(() -> "复制链接成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored record carries the bean's id as object_id and its share URL as url.
        JsonObject record = server.store().all("share_records").get(0);
        assertEquals("1", record.get("object_id").getAsString());
        assertEquals(bean().getShareUrl(), record.get("url").getAsString());
    }

    /** The text that the share sheet started last hands on. */
    private static String sheetText(Activity a) {
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT
        // holds the shared text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void picPopupsShareTheItemThroughTheShareSheet() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBeansInfo item = bean();
        item.setFlag(19);
        SharePicPopupWindow pic = new SharePicPopupWindow(a);
        pic.setShareBeans(item);
        tap(pic.getContentView().findViewById(R.id.dialog_share_layout_gv), 7);
        // SharePicPopupWindow sends the description, a space and the URL with "&channel=other"
        // appended. SharePicPopupWindow2 sends the same text with the URL unchanged.
        assertEquals("A gardener finds a tree that grows windows. " + bean().getShareUrl() + "&channel=other", sheetText(a));
        SharePicPopupWindow2 pic2 = new SharePicPopupWindow2(a);
        pic2.setShareBeans(item);
        tap(pic2.getContentView().findViewById(R.id.dialog_share_layout_gv), 7);
        // The second pop-up opens the sheet only after its server call, so the test polls until an
        // activity has started.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("A gardener finds a tree that grows windows. " + bean().getShareUrl(), sheetText(a));
    }

    @Test
    public void smsWithNoMessagingAppShowsAToast() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, starting an activity that nothing resolves throws, and that is
        // how each pop-up reaches its no-app toast.
        shadowOf(a.getApplication()).checkActivities(true);
        SharePicPopupWindow2 pic2 = new SharePicPopupWindow2(a);
        pic2.setShareBeans(bean());
        tap(pic2.getContentView().findViewById(R.id.dialog_share_layout_gv), 3);
        await(() -> "没有可以发送短信的应用".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting toasts between pop-ups ties each toast check to the pop-up just tapped.
        ShadowToast.reset();
        ShareTopPopupWindow top = new ShareTopPopupWindow(a);
        top.setShareBeans(bean());
        tap(top.getContentView().findViewById(R.id.gv_popup_share_content), 3);
        assertEquals("没有可以发送短信的应用", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        SharePicPopupWindow pic = new SharePicPopupWindow(a);
        pic.setShareBeans(bean());
        tap(pic.getContentView().findViewById(R.id.dialog_share_layout_gv), 3);
        assertEquals("没有可以发送短信的应用", ShadowToast.getTextOfLatestToast());
    }
}

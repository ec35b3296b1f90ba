/*
 * Robolectric tests drive the collected-novels screen and the author-info screen against the
 * StubServerRule stub server, then check both the views and the server's store. Each test signs in
 * with TestSession (or stays signed out), builds the activity, and calls server.awaitAnswers
 * before asserting, because requests finish asynchronously. awaitAnswers waits until a path has
 * been answered a given number of times, and the counts add up over the whole test. The
 * author-info tests read and write the stored info as AES ciphertext under KEY and IV, so they
 * rely on the app using the same pair.
 */
package com.brabedex.doufu.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.ui.activity.AuthorInfoActivity;
import com.brabedex.doufu.ui.activity.MyCollectNovelActivity;
import com.brabedex.doufu.util.AesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My collected novels, and the author's contact info. */
@RunWith(RobolectricTestRunner.class)
public class CollectAndAuthorInfoTest {
    /**
     * Passed to AesUtil both to seed encrypted author info and to decrypt what the app stores; the
     * decrypt check only parses if the app encrypted with this same pair.
     */
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private static final String IV = "AES_IV_PLACEHOLDER";

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Starts the screen fully, then blocks until its first /Collect/getCollects call has been
     * answered, so the list is filled before the caller asserts.
     */
    private MyCollectNovelActivity collections() throws Exception {
        MyCollectNovelActivity a = Robolectric.buildActivity(MyCollectNovelActivity.class).setup().get();
        server.awaitAnswers("/Collect/getCollects", 1);
        return a;
    }

    private static RecyclerView list(MyCollectNovelActivity a) {
        return a.findViewById(R.id.mRecyclerView);
    }

    @Test
    public void collectionShowsProgressAndRemovesAfterConfirming() throws Exception {
        TestSession.signInReader();
        MyCollectNovelActivity a = collections();
        // StoryTests.row lays the list out first; without a layout pass, position 0 would have no
        // view holder to read.
        View row = StoryTests.row(list(a), 0);
        assertEquals("The Glass Orchard", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("已读：2/3章", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        // Delete takes three taps in order: the row's more button, the sheet's delete entry, then
        // the positive button of the confirmation alert.
        row.findViewById(R.id.layMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the cancel answer ensures the adapter has already been updated when the
        // count is checked.
        server.awaitAnswers("/Collect/cancelCollects", 1);
        assertEquals(0, list(a).getAdapter().getItemCount());
        // Checks the store as well as the adapter, so a row removed only on screen would fail the
        // test.
        assertEquals(0, server.store().where("collects", "uid", 1).size());
    }

    @Test
    public void loadMoreContinuesAfterTheFirstPageInTheChosenOrder() throws Exception {
        TestSession.signInReader();
        // Adds 24 novels by uid 2, each collected by uid 1. Both time and update_time grow with i,
        // so "Extra 23" is the newest on both counts.
        for (int i = 0; i < 24; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("uid", 2);
            n.addProperty("title", "Extra " + i);
            n.addProperty("update_time", 1700000000 + i);
            server.store().insert("novels", n);
            JsonObject c = new JsonObject();
            c.addProperty("uid", 1);
            // The id is read back from n after insert, so the store is expected to write the
            // assigned id into the inserted object.
            c.addProperty("object_id", n.get("id").getAsInt());
            c.addProperty("object_type", 18);
            c.addProperty("time", 1766000000 + i);
            server.store().insert("collects", c);
        }
        MyCollectNovelActivity a = collections();
        // There are 25 collections (24 added plus the seeded one), but the first page holds only
        // 20.
        assertEquals(20, list(a).getAdapter().getItemCount());
        a.findViewById(R.id.layFilterBar).performClick();
        // Choosing the second filter option reloads the list, which is the second getCollects
        // answer; afterwards "Extra 23" must lead.
        StoryTests.row(a.findViewById(R.id.rvFilter), 1).performClick();
        server.awaitAnswers("/Collect/getCollects", 2);
        assertEquals("Extra 23", ((TextView) StoryTests.row(list(a), 0).findViewById(R.id.tvTitle)).getText().toString());
        ((SmartRefreshLayout) a.findViewById(R.id.mRefreshLayout)).autoLoadmore();
        server.awaitAnswers("/Collect/getCollects", 3);
        // Load more brings page two: 20 + 5 = 25 rows, with the seeded novel last at index 24.
        assertEquals(25, list(a).getAdapter().getItemCount());
        assertEquals("The Glass Orchard", ((TextView) StoryTests.row(list(a), 24).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aFailedLoadStopsTheRefresh() throws Exception {
        // Points NetSession at port 1 on loopback, which is expected to refuse connections, so the
        // very first load fails.
        System.setProperty(NetSession.PROPERTY, "http://127.0.0.1:1");
        MyCollectNovelActivity a = Robolectric.buildActivity(MyCollectNovelActivity.class).setup().get();
        SmartRefreshLayout refresh = a.findViewById(R.id.mRefreshLayout);
        // Polls until the failure path has stopped the refresh spinner; if a failure left it
        // spinning, this would never pass.
        StubServerRule.await(() -> !refresh.isRefreshing());
    }

    @Test
    public void authorInfoIsSavedEncryptedAndShownAgain() throws Exception {
        TestSession.signInAuthor();
        JsonObject row = new JsonObject();
        row.addProperty("uid", 2);
        // Seeds encrypted info for uid 2 with only a QQ number and area code 852; the screen must
        // decrypt it to show "+852".
        row.addProperty("info", AesUtil.encrypt("{\"qq_num\":\"1\",\"phone_num\":\"\",\"address\":\"\",\"area_code\":852}", KEY, IV));
        server.store().insert("author_info", row);
        AuthorInfoActivity a = Robolectric.buildActivity(AuthorInfoActivity.class).setup().get();
        server.awaitAnswers("/authorInfo/getAuthorInfo", 1);
        assertEquals("+852", ((TextView) a.findViewById(R.id.tvCountryCode)).getText().toString());
        ((TextView) a.findViewById(R.id.etQQ)).setText("12345");
        ((TextView) a.findViewById(R.id.etAddress)).setText("Harbour Street 1");
        // Submits the QQ number and address typed above. The area code was not touched, so it must
        // survive from the loaded info.
        a.findViewById(R.id.tvSubmit).performClick();
        server.awaitAnswers("/authorInfo/setAuthorInfo", 1);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Reads back what the server stored and decrypts it with KEY and IV, proving the app sent
        // it encrypted and kept area_code 852.
        String stored = server.store().first("author_info", "uid", 2).get("info").getAsString();
        JsonObject info = JsonParser.parseString(AesUtil.desEncrypt(stored, KEY, IV)).getAsJsonObject();
        assertEquals("12345", info.get("qq_num").getAsString());
        assertEquals(852, info.get("area_code").getAsInt());
        // A fresh activity triggers a second getAuthorInfo; the saved QQ number comes back as the
        // field's hint, not its text.
        AuthorInfoActivity b = Robolectric.buildActivity(AuthorInfoActivity.class).setup().get();
        server.awaitAnswers("/authorInfo/getAuthorInfo", 2);
        assertEquals("12345", ((TextView) b.findViewById(R.id.etQQ)).getHint().toString());
    }

    @Test
    public void authorInfoWithoutQqIsNotSent() throws Exception {
        TestSession.signInAuthor();
        AuthorInfoActivity a = Robolectric.buildActivity(AuthorInfoActivity.class).setup().get();
        server.awaitAnswers("/authorInfo/getAuthorInfo", 1);
        ((TextView) a.findViewById(R.id.etPhone)).setText("13800000002");
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入QQ号", ShadowToast.getTextOfLatestToast());
        // answers counts stub log lines, so zero means no request reached the server. The refusal
        // happens entirely on the client.
        assertEquals(0, StoryTests.answers(server, "/authorInfo/setAuthorInfo"));
        assertTrue(server.store().where("author_info", "uid", 2).isEmpty());
    }
}

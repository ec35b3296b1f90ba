/*
 * Tests cover the speaker page: sending a message against a beans balance kept in the stub
 * server's store, the popups for too few beans, empty text and flagged words, and the @ icon that
 * picks a followed user. speaker() builds the page and waits for its info request. send types
 * text, taps send and awaits the given running total of send answers. Outcomes are read from the
 * latest popup window, toasts, and the store's speaker_messages and beans records.
 */
package com.brabedex.doufu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.stubserver.Store;
import com.brabedex.doufu.ui.activity.MySpeakerActivity;
import com.brabedex.doufu.ui.activity.PersonalAttentionsActivity;
import com.brabedex.doufu.ui.activity.me.PhoneLoginActivity;
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The speaker page: load, send against beans, flagged words, empty text, @-mention. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private MySpeakerActivity speaker() throws Exception {
        MySpeakerActivity a = Robolectric.buildActivity(MySpeakerActivity.class).setup().get();
        server.awaitAnswers("/bugle/info", 1);
        return a;
    }

    /**
     * answers is the total number of /bugle/send answers expected so far in the test, not the
     * number for this one call: flaggedWordsAskToPublishAnyway passes 1, then awaits 2 itself,
     * then passes 3.
     */
    private void send(MySpeakerActivity a, String text, long answers) throws Exception {
        ((EditText) a.findViewById(R.id.my_speaker_edit_text)).setText(text);
        a.findViewById(R.id.my_speaker_send_btn).performClick();
        server.awaitAnswers("/bugle/send", answers);
    }

    /**
     * Reads the content view of the latest popup window shown anywhere in the application.
     */
    private static View popup() {
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String popupText() {
        return ((TextView) popup().findViewById(R.id.dialog_speaker_main_info)).getText().toString();
    }

    /**
     * Reads the count field of the first beans record whose uid matches.
     */
    private int beans(int uid) {
        return Store.num(server.store().first("beans", "uid", uid), "count");
    }

    /**
     * Without a session the page finishes at once and starts phone login, so no server wait is
     * needed.
     */
    @Test
    public void signedOutGoesToLogin() {
        MySpeakerActivity a = Robolectric.buildActivity(MySpeakerActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(PhoneLoginActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsThePageAndSendsAgainstBeans() throws Exception {
        // The author starts with 300 beans. One send brings the count for uid 2 down to 280, so a
        // send costs 20, the figure the page shows.
        TestSession.signInAuthor();
        MySpeakerActivity a = speaker();
        server.awaitAnswers("/static/image", 1);
        assertEquals("20", ((TextView) a.findViewById(R.id.my_speaker_bean_info_count)).getText().toString());
        assertEquals("剩余豆子：300", ((TextView) a.findViewById(R.id.my_speaker_bottom_count)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_speaker_vip_expires_date).getVisibility());
        send(a, "hello all", 1);
        StubServerRule.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(280, beans(2));
        assertEquals(1, server.store().all("speaker_messages").size());
    }

    @Test
    public void notEnoughBeansLeadsToTheCoinPage() throws Exception {
        // The reader has fewer beans than a send costs. The popup's right button leads to the coin
        // Weex page, and the count for uid 1 stays at 10.
        TestSession.signInReader();
        MySpeakerActivity a = speaker();
        send(a, "hello all", 1);
        assertTrue(popupText().contains("豆子不足"));
        popup().findViewById(R.id.dialog_speaker_right_btn).performClick();
        Intent coin = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SimpleWeexActivity.class.getName(), coin.getComponent().getClassName());
        assertEquals("vue/personalcenter/TFMyCoin.js", coin.getStringExtra("weexUrl"));
        assertEquals(10, beans(1));
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        TestSession.signInAuthor();
        MySpeakerActivity a = speaker();
        // Whitespace-only text still gets one send answer, which brings up a popup with a centre
        // button; the count of 300 beans is untouched.
        send(a, "  ", 1);
        assertEquals("请输入喇叭内容", popupText());
        assertEquals(View.VISIBLE, popup().findViewById(R.id.dialog_speaker_center_btn).getVisibility());
        assertEquals(300, beans(2));
    }

    @Test
    public void flaggedWordsAskToPublishAnyway() throws Exception {
        TestSession.signInAuthor();
        MySpeakerActivity a = speaker();
        // The first send gets a flagged-word popup and stores nothing. Confirming with the right
        // button sends again; that second answer stores one message with direct_publish set to 1.
        send(a, "buy spam now", 1);
        assertTrue(popupText().contains("敏感词"));
        popup().findViewById(R.id.dialog_speaker_right_btn).performClick();
        server.awaitAnswers("/bugle/send", 2);
        assertEquals(1, server.store().all("speaker_messages").size());
        assertEquals(1, Store.num(server.store().all("speaker_messages").get(0), "direct_publish"));
        // A second flagged text, the third send answer overall, brings the popup back, and the
        // store still holds only the one earlier message.
        send(a, "buy spam again", 3);
        assertTrue(Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(1, server.store().all("speaker_messages").size());
    }

    @Test
    public void mentionPicksAFollowedUser() throws Exception {
        TestSession.signInReader();
        ActivityController<MySpeakerActivity> c = Robolectric.buildActivity(MySpeakerActivity.class).setup();
        MySpeakerActivity a = c.get();
        a.findViewById(R.id.my_speaker_at_icon).performClick();
        // The @ icon starts the followed-users list for a result; that intent is then built into
        // the list activity, which loads the followed users.
        Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PersonalAttentionsActivity.class.getName(), pick.getComponent().getClassName());
        PersonalAttentionsActivity list = Robolectric.buildActivity(PersonalAttentionsActivity.class, pick).setup().get();
        server.awaitAnswers("/user/attentions", 1);
        // Tapping the first row sets the picked result code and result intent on the list.
        HomeTests.row(list.findViewById(R.id.rvList), 0).performClick();
        Intent result = Shadows.shadowOf(list).getResultIntent();
        assertEquals(PersonalAttentionsActivity.RESULT_PICKED, Shadows.shadowOf(list).getResultCode());
        // The list's result is handed back to the speaker page by hand, because Robolectric does
        // not pass results between activities. The text box must then hold @, the picked nickname
        // and a trailing space.
        Shadows.shadowOf(a).receiveResult(pick, PersonalAttentionsActivity.RESULT_PICKED, result);
        assertEquals("@Author ", ((EditText) a.findViewById(R.id.my_speaker_edit_text)).getText().toString());
    }
}

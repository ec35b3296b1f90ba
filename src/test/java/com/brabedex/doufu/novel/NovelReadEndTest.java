/*
 * Opens NovelSectionDetailsActivity with novelId and sectionId String extras and follows the
 * reader through paid chapters, purchases, auto-pay and the end-of-book page. Each chapter load is
 * a request to /post/view/ plus the novel id. The tests wait on that path's running answer count
 * before reading tvTitle and tvContent. Balances come from the Store's user 1, whose coins start
 * at 100 in these checks, or from user 2 once the author is signed in.
 */
package com.brabedex.doufu.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.event.LoginStateEvent;
import com.brabedex.doufu.stubserver.Store;
import com.brabedex.doufu.ui.activity.NovelReadEndActivity;
import com.brabedex.doufu.ui.activity.NovelSectionDetailsActivity;
import com.brabedex.doufu.ui.activity.me.MyCoinActivity;
import com.eightbitlab.rxbus.Bus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader: paid chapters bought in it, its last chapter leading to the end-of-book page; that
 * page, its collect and back.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelReadEndTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPaidChapterIsRefusedAndTheLastChapterLeadsToTheEndPage() throws Exception {
        TestSession.signInReader();
        // Section 103 of novel 1 is paid. The reader shows a refusal toast yet keeps its previous
        // button, and it labels the next button as the book's end.
        NovelSectionDetailsActivity reader = open("1", "103");
        server.awaitAnswers("/post/view/1", 1);
        assertEquals("该章节需要购买后阅读", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tvPrev).getVisibility());
        assertEquals("读完了", NovelTests.text(reader, R.id.tvNext));

        // Section 202 of novel 2 is the last chapter, so tapping next starts NovelReadEndActivity,
        // which the test builds from the recorded intent.
        reader = open("2", "202");
        server.awaitAnswers("/post/view/2", 1);
        assertEquals("Dear stranger, I am not your landlord.", NovelTests.text(reader, R.id.tvContent));
        reader.findViewById(R.id.tvNext).performClick();
        Intent end = shadowOf(reader).getNextStartedActivity();
        assertEquals(NovelReadEndActivity.class.getName(), end.getComponent().getClassName());

        NovelReadEndActivity page = Robolectric.buildActivity(NovelReadEndActivity.class, end).setup().get();
        // The end page is ready after two relating answers, and only then is its collect tapped.
        server.awaitAnswers("/relating/relating_novel", 2);
        assertEquals("Letters to Harbour Street", NovelTests.text(page, R.id.tvTitle));
        page.findViewById(R.id.layCollect).performClick();
        server.awaitAnswers("/favorite/add", 1);
        assertEquals(1, server.store().where("collects", "object_id", 2).size());
        // The back control finishes both the end page and the reader that started it.
        page.findViewById(R.id.layBack).performClick();
        assertTrue(page.isFinishing());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aPaidChapterIsBoughtInTheReaderAndTheNextOneByAutoPay() throws Exception {
        TestSession.signInReader();
        // Section 402 of novel 4 is paid. The dialog's auto-buy option is ticked before buying,
        // the chapter reloads (view count 2), and it costs 10 coins.
        NovelSectionDetailsActivity reader = open("4", "402");
        server.awaitAnswers("/post/view/4", 1);
        NovelTests.clickInLatestDialog("自动购买后续章节");
        NovelTests.clickInLatestDialog("购买");
        server.awaitAnswers("/post/view/4", 2);
        assertEquals("South", NovelTests.text(reader, R.id.tvTitle));
        assertTrue(NovelTests.text(reader, R.id.tvContent).length() > 0);
        assertEquals(100 - 10, coins());
        assertEquals(1, server.store().where("auto_pays", "object_id", 4).size());

        // The next chapter is bought by auto-pay with no dialog. It takes two more view requests
        // (count 4) and 12 more coins: 100 - 10 - 12 = 78.
        reader.findViewById(R.id.tvNext).performClick();
        server.awaitAnswers("/post/view/4", 4);
        assertEquals("Home", NovelTests.text(reader, R.id.tvTitle));
        assertTrue(NovelTests.text(reader, R.id.tvContent).length() > 0);
        assertEquals(100 - 10 - 12, coins());
    }

    @Test
    public void aPaidChapterSignedOutLeadsToLoginThenToTheOffer() throws Exception {
        // Signed out, the paid chapter starts the login screen instead of offering a purchase.
        NovelSectionDetailsActivity reader = open("4", "402");
        server.awaitAnswers("/post/view/4", 1);
        assertEquals("com.brabedex.doufu.ui.activity.me.PhoneLoginActivity",
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        // Signing in and posting LoginStateEvent(true) on the bus makes the reader reload the
        // chapter (count 2). The reload now shows the purchase offer, and buying brings the count
        // to 3.
        TestSession.signInReader();
        Bus.INSTANCE.send(new LoginStateEvent(true));
        server.awaitAnswers("/post/view/4", 2);
        NovelTests.clickInLatestDialog("购买");
        server.awaitAnswers("/post/view/4", 3);
        assertEquals("South", NovelTests.text(reader, R.id.tvTitle));
        assertTrue(NovelTests.text(reader, R.id.tvContent).length() > 0);
    }

    @Test
    public void buyingWithTooFewCoinsLeadsToTheCoinScreenAndTheAuthorReadsFree() throws Exception {
        TestSession.signInReader();
        // The reader lacks the coins for novel 5's chapter 502. /post/buy_chapter refuses, the app
        // toasts and starts MyCoinActivity, and the balance stays 100.
        NovelSectionDetailsActivity reader = open("5", "502");
        server.awaitAnswers("/post/view/5", 1);
        NovelTests.clickInLatestDialog("购买");
        server.awaitAnswers("/post/buy_chapter", 1);
        assertEquals("豆币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(MyCoinActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, coins());

        // Signed in as user 2, the same chapter opens without any purchase. Coin_count is compared
        // as a string before and after, so any change fails.
        TestSession.signInAuthor();
        String authorCoins = Store.str(server.store().byId("users", 2), "coin_count");
        reader = open("5", "502");
        server.awaitAnswers("/post/view/5", 2);
        assertEquals("Deep Stacks", NovelTests.text(reader, R.id.tvTitle));
        assertTrue(NovelTests.text(reader, R.id.tvContent).length() > 0);
        assertEquals(authorCoins, Store.str(server.store().byId("users", 2), "coin_count"));
    }

    /**
     * No wait happens here; each caller awaits its own /post/view count after opening.
     */
    private NovelSectionDetailsActivity open(String novelId, String sectionId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelSectionDetailsActivity.class)
                .putExtra("novelId", novelId).putExtra("sectionId", sectionId);
        return Robolectric.buildActivity(NovelSectionDetailsActivity.class, i).setup().get();
    }

    private int coins() {
        return Store.num(server.store().byId("users", 1), "coin_count");
    }

    @Test
    public void collectingSignedOutLeadsToLogin() throws Exception {
        // Opened signed out with an int id. The /topic/novel answer is awaited before the collect
        // tap, and the similar-novel section must still be visible after the login screen starts.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelReadEndActivity.class).putExtra("id", 1);
        NovelReadEndActivity page = Robolectric.buildActivity(NovelReadEndActivity.class, i).setup().get();
        server.awaitAnswers("/topic/novel", 1);
        page.findViewById(R.id.layCollect).performClick();
        assertEquals("com.brabedex.doufu.ui.activity.me.PhoneLoginActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layRecommendByNovel).getVisibility());
    }
}

/*
 * Opens NovelDetailsActivity for novel ids the server knows and checks both what the page shows
 * and what each tap changes in the server's Store. Tests that need a user call
 * TestSession.signInReader before opening. The others act signed out, which sends a collect tap to
 * the login screen. Each action waits on awaitAnswers for the path it hits, and the assertions
 * then read the page's views and the Store's users, collects, follows, coin_bills, flower_balances
 * and reads records. The @Before step resets the youth_model_pwd preference so that only the
 * youth-mode test runs with a password stored.
 */
package com.brabedex.doufu.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.stubserver.Store;
import com.brabedex.doufu.ui.activity.NovelDesToDetailActivity;
import com.brabedex.doufu.ui.activity.NovelDetailsActivity;
import com.brabedex.doufu.ui.activity.NovelSectionDetailsActivity;
import com.brabedex.doufu.ui.activity.me.PhoneLoginActivity;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The novel detail page: load, follow, collect, buy the whole book, flowers, reading, youth mode. */
@RunWith(RobolectricTestRunner.class)
public class NovelDetailsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void youthModeOff() {
        DiaoBaoSharedPreferences.setSharedPreferencesValueToString("youth_model_pwd", "", RuntimeEnvironment.getApplication());
    }

    /**
     * The page counts as loaded after two answers on /relating/relating_novel. Counts add up
     * within a test, so a second detail page opened in the same test waits for 4, as in the
     * offline-download test.
     */
    private NovelDetailsActivity open(int id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelDetailsActivity.class).putExtra("id", id);
        NovelDetailsActivity a = Robolectric.buildActivity(NovelDetailsActivity.class, i).setup().get();
        server.awaitAnswers("/relating/relating_novel", 2);
        return a;
    }

    /** The name that a UserGradeView shows (its first text). */
    private static String gradeName(View grade) {
        return ((TextView) ((ViewGroup) grade).getChildAt(0)).getText().toString();
    }

    /**
     * Reads user uid's coin_count straight from the Store rather than from anything the app
     * displays.
     */
    private int coins(int uid) {
        return Store.num(server.store().byId("users", uid), "coin_count");
    }

    @Test
    public void showsTheNovelItsAuthorsOtherWorksAndSimilarNovels() throws Exception {
        NovelDetailsActivity a = open(1);
        assertEquals("The Glass Orchard", NovelTests.text(a, R.id.tvNovelTitle));
        assertEquals("Author", NovelTests.text(a, R.id.tvAuthorName));
        assertEquals("免费试读", NovelTests.text(a, R.id.tvRead));
        assertEquals("Author", gradeName(a.findViewById(R.id.layAuthor).findViewById(R.id.layUserGrade)));
        assertEquals("Reader", gradeName(NovelTests.row(a.findViewById(R.id.rvHotComment), 0).findViewById(R.id.layUserGrade)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layRecommendByAuthor).getVisibility());
        // The presenter's first batch starts at the list's second item (the server lists all of the author's works).
        assertEquals("The Lighthouse Ledger", NovelTests.text(NovelTests.row(a.findViewById(R.id.rvRecommendByAuthor), 1), R.id.tvTitle));
        assertEquals("The Clockwork Atlas", NovelTests.text(NovelTests.row(a.findViewById(R.id.rvRecommendByNovel), 0), R.id.tvTitle));
        // The next batch wraps round the author's seven visible works: no draft or story in review.
        a.findViewById(R.id.layRecommendAuthorReplace).performClick();
        assertEquals("The Glass Orchard", NovelTests.text(NovelTests.row(a.findViewById(R.id.rvRecommendByAuthor), 2), R.id.tvTitle));
    }

    @Test
    public void offlineDownloadIsRefusedOnlyForAWorkNotPassedReview() throws Exception {
        TestSession.signInReader();
        NovelDetailsActivity a = open(1);
        a.findViewById(R.id.layDownload).performClick();
        // Novel 1 passes review, so the download tap shows no toast at all. ShadowToast gives null
        // when no toast has been shown.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Novel 504 has not passed review. It is built directly instead of through open(), because
        // open() waits for only 2 answers while this second page brings the total to 4.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelDetailsActivity.class).putExtra("id", 504);
        NovelDetailsActivity inReview = Robolectric.buildActivity(NovelDetailsActivity.class, i).setup().get();
        server.awaitAnswers("/relating/relating_novel", 4);
        inReview.findViewById(R.id.layDownload).performClick();
        assertEquals("该小说未通过审核，不能离线哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectingSignedOutLeadsToLogin() throws Exception {
        NovelDetailsActivity a = open(1);
        // No one is signed in here, so the collect tap starts the login activity instead of
        // sending /favorite/add.
        a.findViewById(R.id.layCollect).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectAndFollowTheAuthor() throws Exception {
        TestSession.signInReader();
        // With the seeded follow gone, the only follow of uid 1 after the tap is the new one,
        // which the get(0) check below depends on.
        server.store().remove("follows", server.store().first("follows", "uid", 1)); // the shared seed has 1 following 2
        NovelDetailsActivity a = open(3);
        a.findViewById(R.id.layCollect).performClick();
        server.awaitAnswers("/favorite/add", 1);
        assertEquals(1, server.store().where("collects", "object_id", 3).size());
        a.findViewById(R.id.tvAttention).performClick();
        server.awaitAnswers("/user/msg_center/user_attracted", 1);
        assertEquals("已关注", NovelTests.text(a, R.id.tvAttention));
        assertEquals(2, Store.num(server.store().where("follows", "uid", 1).get(0), "target_uid"));
    }

    @Test
    public void buysTheWholeBookAtTheOfferPrice() throws Exception {
        TestSession.signInReader();
        NovelDetailsActivity a = open(4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layBuyBook).getVisibility());
        assertEquals("全本购买 12豆币", NovelTests.text(a, R.id.tvBuyBookTitle));
        // The buy button first fetches the chapter list and then shows a confirmation dialog. Its
        // buy label sends /full_buy/buy.
        a.findViewById(R.id.btnBuyBook).performClick();
        server.awaitAnswers("/novel/chapter_list", 1);
        NovelTests.clickInLatestDialog("购买");
        server.awaitAnswers("/full_buy/buy", 1);
        // The reader's balance falls by the offer price: 100 - 12 = 88.
        assertEquals(100 - 12, coins(1));
        // get(2) is the third coin bill stored for user 1, the one for this purchase, and it is
        // recorded as the string "-12".
        assertEquals("-12", server.store().where("coin_bills", "user_id", 1).get(2).get("coin").getAsString());
        assertEquals(View.GONE, a.findViewById(R.id.layBuyBook).getVisibility());
    }

    @Test
    public void aPurchaseIsRefusedWhenTheCoinsAreShort() throws Exception {
        TestSession.signInReader();
        // Novel 5 is offered at more than the reader's coins. The purchase is refused, the balance
        // stays at 100 and the offer stays visible.
        NovelDetailsActivity a = open(5);
        a.findViewById(R.id.btnBuyBook).performClick();
        server.awaitAnswers("/novel/chapter_list", 1);
        NovelTests.clickInLatestDialog("购买");
        server.awaitAnswers("/full_buy/buy", 1);
        assertEquals("豆币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(100, coins(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layBuyBook).getVisibility());
    }

    @Test
    public void sendsFlowersFromTheUsersBalance() throws Exception {
        TestSession.signInReader();
        NovelDetailsActivity a = open(1);
        // The flower tap opens a dialog whose send button posts /flower/give. The success toast is
        // awaited on its own condition rather than assumed once the answer is counted.
        a.findViewById(R.id.layFlower).performClick();
        NovelTests.clickInLatestDialog("送出");
        server.awaitAnswers("/flower/give", 1);
        StubServerRule.await(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the give, novel 1's flower count is 1 and the reader's flower balance is left at
        // 9.
        assertEquals(1, Store.num(server.store().byId("novels", 1), "flower_count"));
        assertEquals(9, Store.num(server.store().first("flower_balances", "uid", 1), "count"));
    }

    @Test
    public void readingRecordsThePositionAndTheCatalogOpensAChapter() throws Exception {
        TestSession.signInReader();
        // A collect record for novel 2 with read_time 0 is inserted first so the test can see
        // reading raise it. Object type 18 is the same type the collect check in the net tests
        // queries.
        JsonObject collect = new JsonObject();
        collect.addProperty("uid", 1);
        collect.addProperty("object_id", 2);
        collect.addProperty("object_type", 18);
        collect.addProperty("read_time", 0);
        server.store().insert("collects", collect);
        NovelDetailsActivity a = open(2);
        // Robolectric only records the started intent, so the reader activity is built by hand
        // from it.
        a.findViewById(R.id.layRead).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(NovelSectionDetailsActivity.class.getName(), read.getComponent().getClassName());
        NovelSectionDetailsActivity reader = Robolectric.buildActivity(NovelSectionDetailsActivity.class, read).setup().get();
        server.awaitAnswers("/post/view/2", 1);
        assertEquals("Dear stranger, the rent is due.", NovelTests.text(reader, R.id.tvContent));
        // After reading, the detail page's read label changes, the collect's read time rises above
        // 0, and a reads record holds position 1.
        assertEquals("继续阅读", NovelTests.text(a, R.id.tvRead));
        assertTrue(Store.num(collect, "read_time") > 0);
        assertEquals(1, Store.num(server.store().first("reads", "novel_id", 2), "position"));

        a.findViewById(R.id.layCatalog).performClick();
        Intent catalogIntent = shadowOf(a).getNextStartedActivity();
        NovelDesToDetailActivity catalog = Robolectric.buildActivity(NovelDesToDetailActivity.class, catalogIntent).setup().get();
        // The count reaches 2 because the whole-book and catalog flows each fetch the chapter
        // list, and one answer was already counted earlier in this test.
        server.awaitAnswers("/novel/chapter_list", 2);
        // Row 1 of the catalog opens section 202, passed as a String extra.
        NovelTests.row(catalog.findViewById(R.id.mRecyclerView), 1).performClick();
        Intent chapter = shadowOf(catalog).getNextStartedActivity();
        assertEquals("202", chapter.getStringExtra("sectionId"));
    }

    @Test
    public void youthModeHidesTheSocialPartsAndBlocksFlowers() throws Exception {
        // Storing a password turns youth mode on before the page opens. No sign-in is needed for
        // these checks.
        DiaoBaoSharedPreferences.setSharedPreferencesValueToString("youth_model_pwd", "1234", RuntimeEnvironment.getApplication());
        NovelDetailsActivity a = open(1);
        assertEquals(View.GONE, a.findViewById(R.id.layRecommendByAuthor).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layBuyBook).getVisibility());
        a.findViewById(R.id.layFlower).performClick();
        assertEquals("青少年模式不支持该功能", ShadowToast.getTextOfLatestToast());
        // Passes when no dialog was ever shown or the last one is not showing, so the flower tap
        // must not open the gift dialog.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}

package com.brabedex.doufu.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.NovelReadEndActivity;
import com.brabedex.doufu.ui.activity.NovelSectionDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reader's last chapter leads to the end-of-book page; that page, its collect and back. */
@RunWith(RobolectricTestRunner.class)
public class NovelReadEndTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void signedOut() {
        AccountService.getInstance().clearAccount();
        ShadowToast.reset();
    }

    @After
    public void signOut() {
        AccountService.getInstance().clearAccount();
    }

    @Test
    public void aPaidChapterIsRefusedAndTheLastChapterLeadsToTheEndPage() throws Exception {
        TestSession.signInReader();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelSectionDetailsActivity.class)
                .putExtra("novelId", "1").putExtra("sectionId", "103");
        NovelSectionDetailsActivity reader = Robolectric.buildActivity(NovelSectionDetailsActivity.class, i).setup().get();
        server.awaitAnswers("/post/view/1", 1);
        assertEquals("该章节需要购买后阅读", ShadowToast.getTextOfLatestToast());

        i = new Intent(RuntimeEnvironment.getApplication(), NovelSectionDetailsActivity.class)
                .putExtra("novelId", "2").putExtra("sectionId", "202");
        reader = Robolectric.buildActivity(NovelSectionDetailsActivity.class, i).setup().get();
        server.awaitAnswers("/post/view/2", 1);
        assertEquals("Dear stranger, I am not your landlord.", NovelTests.text(reader, R.id.tvContent));
        reader.findViewById(R.id.tvNext).performClick();
        Intent end = shadowOf(reader).getNextStartedActivity();
        assertEquals(NovelReadEndActivity.class.getName(), end.getComponent().getClassName());

        NovelReadEndActivity page = Robolectric.buildActivity(NovelReadEndActivity.class, end).setup().get();
        server.awaitAnswers("/relating/relating_novel", 2);
        assertEquals("Letters to Harbour Street", NovelTests.text(page, R.id.tvTitle));
        page.findViewById(R.id.layCollect).performClick();
        server.awaitAnswers("/favorite/add", 1);
        assertEquals(1, server.store().where("collects", "object_id", 2).size());
        page.findViewById(R.id.layBack).performClick();
        assertTrue(page.isFinishing());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void collectingSignedOutLeadsToLogin() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelReadEndActivity.class).putExtra("id", 1);
        NovelReadEndActivity page = Robolectric.buildActivity(NovelReadEndActivity.class, i).setup().get();
        server.awaitAnswers("/topic/novel", 1);
        page.findViewById(R.id.layCollect).performClick();
        assertEquals("com.brabedex.doufu.ui.activity.me.PhoneLoginActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layRecommendByNovel).getVisibility());
    }
}

/*
 * Drives the novel, story and user poster screens under Robolectric against the stub server. Each
 * test builds a screen from an intent and checks the laid-out texts. It then waits through
 * CommentTests.await until the big picture holds a bitmap, and clicks save or share to check the
 * toast or started intent. The novel and story screens read a NovelDetailBean from the "data"
 * extra. The user screen gets only a "uid" and fills itself from the server, so its tests wait on
 * the loaded name or on the failure toast. One test tears the story screen down early and checks
 * that nothing gets drawn.
 */
package com.brabedex.doufu.comment;

import static com.brabedex.doufu.comment.CommentTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.bean.TagBean;
import com.brabedex.doufu.model.novel.bean.NovelDetailBean;
import com.brabedex.doufu.ui.activity.NovelPosterActivity;
import com.brabedex.doufu.ui.activity.StoryPosterActivity;
import com.brabedex.doufu.ui.activity.UserPosterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The three poster screens: the poster is laid out, drawn into a picture, saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {
    /**
     * Gives each test a fresh stub server. The user poster tests rely on it answering uid 2 with
     * the author's name and story, and on uid 999 being absent.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds the bean that both novel-based screens read: title, two descriptions with line
     * breaks, share URL, author name and one tag. Each call returns a new bean, so one test's
     * edits cannot reach another.
     */
    private static NovelDetailBean novel() {
        NovelDetailBean bean = new NovelDetailBean();
        bean.setId(1);
        bean.setTitle("The Glass Orchard");
        bean.setDes("A gardener finds\na tree that grows windows.");
        bean.setDescription("The first pane sprouted in spring.\n\nWinter clouded every window.");
        bean.setShareUrl("http://api.novel.example/topic/novel?topic_id=1");
        bean.getUser().name = "Author";
        TagBean tag = new TagBean();
        tag.name = "Fantasy";
        bean.setTags(Arrays.asList(tag));
        return bean;
    }

    /**
     * A drawable alone does not count. The capture is done only when the view holds a
     * BitmapDrawable whose bitmap is non-null, and this is the condition await polls for.
     */
    private static boolean drawn(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void novelPosterIsDrawnSavedAndShared() throws Exception {
        // The bean travels in the "data" extra, which putExtra accepts only for Parcelable or
        // Serializable values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelPosterActivity.class).putExtra("data", novel());
        NovelPosterActivity a = Robolectric.buildActivity(NovelPosterActivity.class, intent).setup().get();
        // The novel screen wraps the title in book-title marks and adds a suffix to the author
        // name. The story screen shows the bare title.
        assertEquals("《The Glass Orchard》", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Author 著", ((TextView) a.findViewById(R.id.tvAuthor)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.ivQRCode)).getDrawable());
        // Save is clicked only after the picture exists, so the toast checked next comes from a
        // finished capture.
        await(() -> drawn(a.findViewById(R.id.ivBigPic)));
        a.findViewById(R.id.layDownload).performClick();
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.layWeixin).performClick();
        // Sharing starts a chooser rather than a fixed target app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void storyPosterShowsTheStory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPosterActivity.class).putExtra("data", novel());
        StoryPosterActivity a = Robolectric.buildActivity(StoryPosterActivity.class, intent).setup().get();
        assertEquals("The Glass Orchard", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("由豆腐APP分享", ((TextView) a.findViewById(R.id.tvFrom)).getText().toString());
        await(() -> drawn(a.findViewById(R.id.ivBigPic)));
        a.findViewById(R.id.layDownload).performClick();
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storyPosterLeftBeforeTheCaptureDrawsNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPosterActivity.class).putExtra("data", novel());
        ActivityController<StoryPosterActivity> c = Robolectric.buildActivity(StoryPosterActivity.class, intent).setup();
        // Pausing, stopping and destroying right after setup ends the screen before its delayed
        // capture can run.
        c.pause().stop().destroy();
        // The real sleep lets background work finish, and the idle then runs whatever it posted to
        // the main looper. After both, the image view must still hold no bitmap.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawn(c.get().findViewById(R.id.ivBigPic)));
    }

    @Test
    public void userPosterLoadsTheAuthor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPosterActivity.class).putExtra("uid", 2);
        UserPosterActivity a = Robolectric.buildActivity(UserPosterActivity.class, intent).setup().get();
        // The name comes from the stub server, so the test waits for it instead of reading it
        // right after setup.
        await(() -> "Author".equals(((TextView) a.findViewById(R.id.tvUserName)).getText().toString()));
        assertEquals("（豆腐签约作家）", ((TextView) a.findViewById(R.id.tvUserDesc)).getText().toString());
        assertEquals("The Glass Orchard", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        await(() -> drawn(a.findViewById(R.id.ivBigPic)));
    }

    @Test
    public void userPosterOfAnUnknownUserFails() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPosterActivity.class).putExtra("uid", 999);
        Robolectric.buildActivity(UserPosterActivity.class, intent).setup();
        // The store has no user 999, so the load fails, and await polls until the failure toast is
        // the latest toast.
        await(() -> "海报生成失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}

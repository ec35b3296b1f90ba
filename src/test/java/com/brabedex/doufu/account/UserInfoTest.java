/*
 * Exercises UserInfoActivity for signed-in seed user 1. The first test changes the nickname
 * through UserInfoChangeActivity, then waits until the profile screen, still open, shows the new
 * name. The second test opens the gallery picker from the avatar row. It then calls uploadHead
 * with a small temp file as if one had been picked and cropped. The stored icon URL, the single
 * upload record and the activity's user bean are checked, and fetching that URL with the app's
 * HTTP client must return the same bytes.
 */
package com.brabedex.doufu.account;

import android.content.Intent;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.ui.activity.UserInfoActivity;
import com.brabedex.doufu.ui.activity.UserInfoChangeActivity;
import com.brabedex.doufu.util.ImageManager;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The own-profile screen (needs PictureSelector on the class path, as UserInfoActivity does). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends AccountTestSupport {

    @Test
    public void profileShowsAndReloadsAfterANicknameChange() throws Exception {
        TestSession.signInReader();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // This waits for the first load, so the name check after the change is not met by a screen
        // that never loaded.
        StubServerRule.await(() -> "Reader".equals(text(info, R.id.tvNickName)));
        click(info, R.id.layNickName);
        UserInfoChangeActivity change = Robolectric.buildActivity(UserInfoChangeActivity.class, started(info)).setup().get();
        type(change, R.id.etContent, "Reader Two");
        click(change, R.id.tvSure);
        // The profile screen was never rebuilt, so the new name must reach it while it stays open.
        StubServerRule.await(() -> "Reader Two".equals(text(info, R.id.tvNickName)));
    }

    @Test
    public void avatarRowOpensTheGalleryAndThePickIsUploadedAndSet() throws Exception {
        TestSession.signInReader();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        StubServerRule.await(() -> "Reader".equals(text(info, R.id.tvNickName)));
        // The picker drops a tap within 600 ms of the clock's start as a double tap.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        click(info, R.id.layHead);
        // Takes the intent the avatar row fired; it must open the library's picker screen.
        Intent gallery = started(info);
        assertEquals(PictureSelectorSupporterActivity.class.getName(), gallery.getComponent().getClassName());
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, gallery).setup().get();
        // The picker's list view was inflated, so the library screen starts under Robolectric.
        assertNotNull(picker.findViewById(com.luck.picture.lib.R.id.recycler));
        File picked = File.createTempFile("avatar", ".jpg");
        // Five known bytes are written so the downloaded image can be compared byte for byte.
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4, 5});
        LocalMedia media = new LocalMedia();
        // Only the crop path is set, so the upload is sent from this file.
        media.setCutPath(picked.getAbsolutePath());
        info.uploadHead(media);
        awaitToast("设置成功");
        String icon = server.store().byId("users", 1).get("icon").getAsString();
        // The stored URL is on IMAGE_HOST and keeps the .jpg ending of the uploaded file.
        assertTrue(icon.startsWith(ImageManager.IMAGE_HOST) && icon.endsWith(".jpg"));
        assertEquals(1, server.store().all("uploads").size());
        assertEquals(icon, info.getUserBean().getIcon());
        // Fetching with the app's own client must return the uploaded bytes, so the stored URL
        // points to something that serves the upload. try-with-resources closes the response.
        try (okhttp3.Response image = NetSession.client().newCall(new okhttp3.Request.Builder().url(icon).build()).execute()) {
            assertEquals(200, image.code());
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, image.body().bytes());
        }
    }
}

/*
 * Checks image upload through UGCMainService. Given the bytes, getQiniuToken answers 401 when
 * signed out. Signed in, it answers a token and an exists list of keys already stored for those
 * bytes. uploadQiniu sends the bytes with that token, and a second check lists the new key. It
 * also checks AddTagActivity's default tags, its search, and the pick it returns.
 */
package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.listener.UGCJSONObjectRet;
import com.brabedex.doufu.sdk.qiniu.resumableio.PutExtra;
import com.brabedex.doufu.ui.activity.AddTagActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UGCMainServiceTest extends ServiceTestSupport {
    /**
     * Turns the callback into a return value. Whichever callback fires stores its JSONObject or
     * Exception, and the helper waits until one has.
     */
    private static Object upload(String token, byte[] bytes) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        UGCMainService.getInstance().uploadQiniu(token, bytes, new PutExtra(), new UGCJSONObjectRet() {
            @Override
            public void onSuccess(JSONObject json) {
                result.set(json);
            }

            @Override
            public void onFailure(Exception e) {
                result.set(e);
            }
        });
        StubServerRule.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void uploadedImageIsKnownToTheNextCheck() throws Exception {
        // The same bytes are used for every check and upload, so the later check can match them to
        // the stored key.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Answers answers = new Answers();
        UGCMainService.getInstance().getQiniuToken(answers, png);
        // Signed out, the token request answers 401.
        assertEquals(401, answers.next().getStatus());

        login("reader@doufu.example", "secret1");
        UGCMainService.getInstance().getQiniuToken(answers, png);
        JSONObject check = data(answers.next());
        // Before any upload the exists list is empty.
        assertEquals(0, check.getJSONArray("exists").length());
        Object uploaded = upload(check.getString("token"), png);
        assertNotNull(((JSONObject) uploaded).getString("key"));

        UGCMainService.getInstance().getQiniuToken(answers, png);
        // The same bytes now report the key the upload returned.
        assertEquals(((JSONObject) uploaded).getString("key"), data(answers.next()).getJSONArray("exists").getString(0));
        // A token the server never issued makes the upload end in onFailure, so the helper returns
        // an Exception.
        assertEquals(Exception.class.isInstance(upload("forged", png)), true);
    }

    @Test
    public void tagPickerOffersDefaultAndFoundTagsAndReturnsThePick() throws Exception {
        // Built directly with object_type 18 in the intent, without going through a service.
        Activity picker = Robolectric.buildActivity(AddTagActivity.class,
                new Intent().putExtra("object_type", 18)).setup().get();
        server.awaitAnswers("/journals/default_tag", 1);
        // Tag rows have an empty subtitle, hence the trailing " | ".
        assertEquals("Fantasy | ", row(picker, R.id.rvList, 0));
        assertEquals("Mystery | ", row(picker, R.id.rvList, 2));

        ((EditText) picker.findViewById(R.id.etListSearch)).setText("sket");
        picker.findViewById(R.id.tvListSearch).performClick();
        // Searching "sket" replaces the default rows with the matches.
        server.awaitAnswers("/tags/search", 1);
        assertEquals("Sketch | ", row(picker, R.id.rvList, 0));
        // Tapping a tag finishes the picker with RESULT_OK, the tag name and its id, the id given
        // as the string "4".
        click(picker, R.id.rvList, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Sketch", shadowOf(picker).getResultIntent().getStringExtra("tag"));
        assertEquals("4", shadowOf(picker).getResultIntent().getStringExtra("tag_id"));
    }
}

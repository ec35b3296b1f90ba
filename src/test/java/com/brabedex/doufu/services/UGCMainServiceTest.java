package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.listener.UGCJSONObjectRet;
import com.brabedex.doufu.sdk.qiniu.resumableio.PutExtra;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UGCMainServiceTest extends ServiceTestSupport {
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
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Answers answers = new Answers();
        UGCMainService.getInstance().getQiniuToken(answers, png);
        assertEquals(401, answers.next().getStatus());

        login("reader@doufu.example", "secret1");
        UGCMainService.getInstance().getQiniuToken(answers, png);
        JSONObject check = data(answers.next());
        assertEquals(0, check.getJSONArray("exists").length());
        Object uploaded = upload(check.getString("token"), png);
        assertNotNull(((JSONObject) uploaded).getString("key"));

        UGCMainService.getInstance().getQiniuToken(answers, png);
        assertEquals(((JSONObject) uploaded).getString("key"), data(answers.next()).getJSONArray("exists").getString(0));
        assertEquals(Exception.class.isInstance(upload("forged", png)), true);
    }
}

/*
 * Exercises three request paths against the StubServerRule server: TFHttpUtil posts, Retrofit
 * calls through ApiClient, and HttpUtil GETs. It checks that a login made through one path is
 * honoured by the other two. Each call is asynchronous: its callback stores the result in an
 * AtomicReference, StubServerRule.await waits for that reference to become non-null, and only then
 * do the assertions read it. The refusal test makes its requests without logging in, so the
 * collect check that succeeds after login comes back with status 401.
 */
package com.brabedex.doufu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.bean.CollectUnReadBean;
import com.brabedex.doufu.bean.ConfigGsonBean;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.net.retrofit.api.ApiClient;
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber;
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper;
import com.brabedex.doufu.weex.http.TFHttpError;
import com.brabedex.doufu.weex.http.TFHttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The app's three HTTP stacks against the server stand-in, sharing one login session. */
@RunWith(RobolectricTestRunner.class)
public class NetStacksTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** HttpUtil GET of the collect check used by PersonalNoteService (handle 1048). */
    private HttpResponseObject hasCollect() throws Exception {
        // The listener is called back asynchronously, so the response comes back through an
        // AtomicReference and is read only after await sees it set.
        final AtomicReference<HttpResponseObject> answer = new AtomicReference<>();
        HttpRequestObject request = new HttpRequestObject();
        request.setHandleType(1048);
        request.setUrl("https://api.service.example/index.php/favorite/has_add?id=1&object_type=18");
        // The handle type passed to the listener is ignored and the response is kept whatever its
        // status, so each caller checks the status itself.
        request.setListener((handleType, response) -> answer.set(response));
        HttpUtil.sendGetRequest(request);
        StubServerRule.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void loginThroughTFHttpUtilIsSentByRetrofitAndHttpUtil() throws Exception {
        final AtomicReference<JSONObject> login = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("account", "reader@doufu.example");
        params.put("password", "secret1");
        // The callback's error argument is dropped here, so this wait ends only when a response
        // body arrives.
        TFHttpUtil.requestPost("/member/user_login", params, (response, error) -> login.set(response));
        StubServerRule.await(() -> login.get() != null);
        // Status 0 marks acceptance in the envelope, and the Retrofit and HttpUtil calls below are
        // expected to succeed on the session this login opens.
        assertEquals(0, login.get().getIntValue("status"));

        // Retrofit, through the app's call form: novel 1 collected by Reader changed since it was read.
        final AtomicReference<CollectUnReadBean> unread = new AtomicReference<>();
        // Caching is switched off for this call, while the config test below keeps ApiClient's
        // default.
        ApiClient.getInstance().setUseCache(false).getService().getCollectUnRead()
                .compose(RxJavaHelper.<CollectUnReadBean>observeOnMainThread())
                .subscribe(new BaseSubscriber<CollectUnReadBean>() {
                    @Override
                    public void onNext(CollectUnReadBean bean) {
                        unread.set(bean);
                    }
                });
        StubServerRule.await(() -> unread.get() != null);
        assertEquals(0, unread.get().getStatus());
        assertEquals(1, unread.get().getData().getCount());

        // HttpUtil hands back its data as an org.json object, unlike the fastjson object from
        // TFHttpUtil, hence the cast before has_add is read.
        HttpResponseObject collect = hasCollect();
        assertEquals(0, collect.getStatus());
        assertTrue(((org.json.JSONObject) collect.getData()).getBoolean("has_add"));
    }

    @Test
    public void retrofitReadsTheGlobalConfigThroughTheCache() throws Exception {
        final AtomicReference<ConfigGsonBean> config = new AtomicReference<>();
        ApiClient.getInstance().getService().getGlobalConfig("device", 0)
                .compose(RxJavaHelper.<ConfigGsonBean>observeOnMainThread())
                .subscribe(new BaseSubscriber<ConfigGsonBean>() {
                    @Override
                    public void onNext(ConfigGsonBean bean) {
                        config.set(bean);
                    }
                });
        StubServerRule.await(() -> config.get() != null);
        assertEquals(0, config.get().getStatus());
        assertNotNull(config.get().getData().getBuoy());
    }

    @Test
    public void refusalReachesTheCallersErrorPaths() throws Exception {
        // No session: the server refuses, HttpUtil's error listener gets the server's message.
        HttpResponseObject refused = hasCollect();
        // Without a login in this test the same check is refused with 401, and the refusal still
        // reaches the request listener instead of being dropped.
        assertEquals(401, refused.getStatus());
        final AtomicReference<String> error = new AtomicReference<>();
        // The accept callback writes a marker. If HttpUtil routed the refusal as a success, the
        // assertion would compare user_msg against that marker and fail, so the refusal callback
        // must receive exactly the envelope's user_msg.
        HttpUtil.setOnHandleHttpResponListener(RuntimeEnvironment.getApplication(), 1048, refused,
                (handleType, data) -> error.set("accepted"), (handleType, userMsg) -> error.set(userMsg));
        assertEquals(refused.getUser_msg(), error.get());

        // A wrong password through TFHttpUtil: a refusal envelope, no transport error.
        final AtomicReference<JSONObject> login = new AtomicReference<>();
        final AtomicReference<TFHttpError> loginError = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("account", "reader@doufu.example");
        params.put("password", "wrong");
        // Both arguments are kept so the test can tell a refusal envelope, which fills response,
        // from a transport error, which would fill e.
        TFHttpUtil.requestPost("/member/user_login", params, (response, e) -> {
            login.set(response);
            loginError.set(e);
        });
        StubServerRule.await(() -> login.get() != null);
        // Any non-zero status counts as a refusal, and the exact code is not checked.
        assertTrue(login.get().getIntValue("status") != 0);
        assertNull(loginError.get());
    }
}

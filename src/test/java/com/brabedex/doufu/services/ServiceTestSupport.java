package com.brabedex.doufu.services;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.weex.http.TFHttpUtil;

import org.junit.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Shared by the legacy service tests: the server stand-in, a login, a listener that keeps answers. */
public abstract class ServiceTestSupport {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Keeps every answer HttpUtil hands over. */
    protected static class Answers implements HttpResponseListener {
        final List<HttpResponseObject> got = new ArrayList<>();

        @Override
        public void handleResponse(int handleType, HttpResponseObject response) {
            got.add(response);
        }

        /** Waits for the next answer. */
        HttpResponseObject next() throws Exception {
            final int n = got.size();
            StubServerRule.await(() -> got.size() > n);
            return got.get(n);
        }
    }

    protected static void login(String account, String password) throws Exception {
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        TFHttpUtil.requestPost("/member/user_login", params, (response, error) -> answer.set(response));
        StubServerRule.await(() -> answer.get() != null);
        assertEquals(0, answer.get().getIntValue("status"));
    }

    protected static org.json.JSONObject data(HttpResponseObject r) {
        return (org.json.JSONObject) r.getData();
    }
}

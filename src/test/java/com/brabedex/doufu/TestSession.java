package com.brabedex.doufu;

import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.weex.http.TFHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs a seed user in through the app's own login path, as the password login screen does:
 * POST /member/user_login to the server stand-in (which sets the session cookie in the app's shared
 * cookie store), then AccountService.setAccountData with the answer. Needs a running StubServerRule.
 * AccountService.getInstance().clearAccount() signs out again.
 */
public final class TestSession {
    private TestSession() {
    }

    /** Seed user 1, "Reader". */
    public static void signInReader() throws Exception {
        signIn("reader@doufu.example", "secret1");
    }

    /** Seed user 2, "Author". */
    public static void signInAuthor() throws Exception {
        signIn("author@doufu.example", "secret2");
    }

    /** Signs in by mail address and password; fails the test when the server refuses. */
    public static void signIn(String email, String password) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        final boolean[] done = new boolean[1];
        Map<String, String> params = new HashMap<>();
        params.put("account", email);
        params.put("password", password);
        TFHttpUtil.requestPost("/member/user_login", params, (response, error) -> {
            answer[0] = response;
            done[0] = true;
        });
        StubServerRule.await(() -> done[0]);
        if (answer[0] == null || answer[0].getIntValue("status") != 0) {
            throw new AssertionError("sign-in refused: " + answer[0]);
        }
        AccountService.setAccountData(answer[0].getJSONArray("data").get(0).toString());
    }
}

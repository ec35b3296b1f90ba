package com.brabedex.doufu.util;

import android.webkit.CookieManager;

import com.brabedex.doufu.net.NetSession;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The blocking HTTP calls of HttpUtil: GET or form POST, answer parsed as a JSON object. Sent through
 * the app's shared client (one cookie store with the other stacks, the server setting). A URL is in
 * {@link #requests} while its request is in flight.
 */
public final class HttpRequestUtil {
    /** URLs of the requests in flight. */
    public static final Set<String> requests = Collections.synchronizedSet(new HashSet<String>());

    private HttpRequestUtil() {
    }

    /** GET url; the answer as JSON (throws on a transport error or a body that is not JSON). */
    public static JSONObject getJsonObjectFromServer(String url) throws Exception {
        return execute(url, NetSession.client(), new Request.Builder().url(url).get().build());
    }

    /** GET url with the given timeouts (ms); null on any failure. */
    public static JSONObject getJsonObjectFromServer(String url, int connectTimeout, int readTimeout) {
        try {
            OkHttpClient client = NetSession.client().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
            return execute(url, client, new Request.Builder().url(url).get().build());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** POST data form-encoded to url; the answer as JSON. */
    public static JSONObject postToServer(String url, List<? extends NameValuePair> data) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (data != null) {
            for (NameValuePair p : data) {
                if (p != null && p.getName() != null) form.add(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
        }
        return execute(url, NetSession.client(), new Request.Builder().url(url).post(form.build()).build());
    }

    private static JSONObject execute(String url, OkHttpClient client, Request request)
            throws IOException, org.json.JSONException {
        requests.add(url);
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            return new JSONObject(body);
        } finally {
            requests.remove(url);
        }
    }

    /** Takes over the session cookies of a saved login (name -> value). */
    public static void storeCookie(HashMap<String, String> cookies, String uid) {
        if (cookies == null) return;
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) NetSession.addCookie(e.getKey(), e.getValue());
        }
    }

    /** Ends the session on this side: every stack's cookies go, and the web pages'. */
    public static void clearCookie() {
        NetSession.clearCookies();
        CookieManager.getInstance().removeAllCookies(null);
    }
}

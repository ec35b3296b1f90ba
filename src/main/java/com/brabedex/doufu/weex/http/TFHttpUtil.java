/*
 * Every request builds an OkHttp Request and hands it to send(), which enqueues it on the shared
 * client. Each outcome, including a URL that will not resolve, reaches the callback through
 * deliver(), which posts to the main looper. GET puts the params into the query string and POST
 * puts them into a form body; both skip null keys and values and turn the rest into strings with
 * String.valueOf. The response body is parsed with fastjson into a JSONObject.
 */
package com.brabedex.doufu.weex.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.net.NetSession;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET/POST to the app's server; the answer (a JSON object) or the error reaches the
 * callback on the main thread. A path without a host is resolved against {@link #BASE_URL}. Sent
 * through the app's shared client (one cookie store with the other stacks, the server setting).
 */
public class TFHttpUtil {
    public static final String BASE_URL = "https://api.readerhub.example/";

    /** The answer: the parsed JSON (null on failure) and the error (null on success). */
    public interface TFJSONHttpUtilDelegate {
        /**
         * On a non-2xx status with a JSON body, both arguments are set: the parsed object, and an
         * error with the status code and reason phrase.
         */
        void didSuccess(JSONObject response, TFHttpError error);
    }

    public interface TFHttpCallBack extends TFJSONHttpUtilDelegate {
    }

    /** One form field of requestPostRepeatParam; a name may come more than once. */
    public class Param {
        final String name;
        final Object value;

        public Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    public static void requestGet(String url, Map<?, ?> params, TFJSONHttpUtilDelegate callback) {
        HttpUrl parsed = resolve(url);
        if (parsed == null) {
            fail(callback, new TFHttpError(0, "bad url: " + url));
            return;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            // Example: {"page": 2, "tag": null} yields ?page=2, because the null entry is dropped.
            for (Map.Entry<?, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) b.addQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        send(new Request.Builder().url(b.build()).get().build(), callback);
    }

    public static void requestPost(String url, Map<?, ?> params, TFJSONHttpUtilDelegate callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        post(url, form, callback);
    }

    /**
     * Fields are added in list order, so [ids=1, ids=2] sends ids twice; null items, null names
     * and null values are skipped.
     */
    public static void requestPostRepeatParam(String url, List<Param> params, TFJSONHttpUtilDelegate callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Param p : params) {
                if (p != null && p.name != null && p.value != null) form.add(p.name, String.valueOf(p.value));
            }
        }
        post(url, form, callback);
    }

    private static void post(String url, FormBody.Builder form, TFJSONHttpUtilDelegate callback) {
        HttpUrl parsed = resolve(url);
        if (parsed == null) {
            fail(callback, new TFHttpError(0, "bad url: " + url));
            return;
        }
        send(new Request.Builder().url(parsed).post(form.build()).build(), callback);
    }

    /** An absolute URL as it is; a path (with or without a leading slash) under BASE_URL. */
    static HttpUrl resolve(String url) {
        if (url == null) return null;
        // An absolute http or https URL parses as it is; anything else returns null here and is
        // then tried as a path.
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) return absolute;
        // BASE_URL ends in "/", so one leading slash is cut: "/user/info" and "user/info" both
        // become BASE_URL + "user/info".
        return HttpUrl.parse(BASE_URL + (url.startsWith("/") ? url.substring(1) : url));
    }

    private static void send(Request request, final TFJSONHttpUtilDelegate callback) {
        NetSession.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures carry code 0 because no HTTP status was received.
                fail(callback, new TFHttpError(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                TFHttpError error = null;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    // A body that parses to null gives "empty answer"; malformed JSON or a
                    // top-level array throws and becomes an error with the status code.
                    json = JSON.parseObject(body);
                    if (json == null) error = new TFHttpError(response.code(), "empty answer");
                    else if (!response.isSuccessful()) error = new TFHttpError(response.code(), response.message());
                } catch (Exception e) {
                    json = null;
                    error = new TFHttpError(response.code(), String.valueOf(e.getMessage()));
                } finally {
                    // The response is closed on every path, after the body was read and before
                    // delivery.
                    response.close();
                }
                deliver(callback, json, error);
            }
        });
    }

    private static void fail(TFJSONHttpUtilDelegate callback, TFHttpError error) {
        deliver(callback, null, error);
    }

    private static void deliver(final TFJSONHttpUtilDelegate callback, final JSONObject json, final TFHttpError error) {
        // A null callback drops the outcome. Otherwise every outcome, even one that fails
        // synchronously on the caller's thread, arrives later on the main thread.
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.didSuccess(json, error);
            }
        });
    }
}

/*
 * Stand-in for the Qiniu cloud-storage upload SDK (vendored in the app's package; no registry serves
 * it): a form upload (token, file, extra fields) to the storage's upload host, sent through the app's
 * shared HTTP client, so the server setting sends it to the server stand-in. The JSON answer or the
 * failure reaches the callback on the main thread.
 */
package com.brabedex.doufu.sdk.qiniu.service;

import android.os.Handler;
import android.os.Looper;

import com.brabedex.doufu.listener.UGCJSONObjectRet;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.sdk.qiniu.resumableio.PutExtra;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QiniuService {
    /** The storage's upload host. */
    public static final String UPLOAD_URL = "http://upload.qiniu.example/";

    private static final QiniuService INSTANCE = new QiniuService();

    public static QiniuService getInstance() {
        return INSTANCE;
    }

    public void upload(String token, byte[] data, PutExtra extra, final UGCJSONObjectRet ret) {
        String mime = extra != null && extra.mimeType != null ? extra.mimeType : "application/octet-stream";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token);
        if (extra != null && extra.params != null) {
            for (Map.Entry<String, String> e : extra.params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        body.addFormDataPart("file", "file", RequestBody.create(MediaType.parse(mime), data));
        Request request = new Request.Builder().url(UPLOAD_URL).post(body.build()).build();
        NetSession.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(ret, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    JSONObject json = new JSONObject(text);
                    if (response.isSuccessful()) deliver(ret, json, null);
                    else deliver(ret, null, new IOException("upload refused: " + response.code() + " " + json.optString("error")));
                } catch (Exception e) {
                    deliver(ret, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final UGCJSONObjectRet ret, final JSONObject json, final Exception e) {
        if (ret == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e == null) ret.onSuccess(json);
                else ret.onFailure(e);
            }
        });
    }
}

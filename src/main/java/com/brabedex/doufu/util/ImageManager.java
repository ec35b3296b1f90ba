package com.brabedex.doufu.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.brabedex.doufu.net.NetSession;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows remote images and uploads local ones to the image store. An upload posts the file (form
 * fields "key" = its SHA-1 name, "file" = its bytes in Base64) through the app's shared client and
 * answers the stored image's URL.
 */
public class ImageManager {

    /** Where uploads go and where the stored images are served from. */
    public static final String UPLOAD_URL = "https://upload.qiniu.example/upload";
    public static final String IMAGE_HOST = "https://img.qiniu.example/";

    /** The upload's answer: the stored image's URL, or "" when the upload failed. */
    public interface UploadCallback {
        void onUploaded(String url);
    }

    public static void displayImage(ImageView imageView, String url) {
        GlideUtil.displayImage(imageView, url);
    }

    public static void displayImage(ImageView imageView, String url, int placeholder) {
        if (placeholder == 0) {
            GlideUtil.displayImage(imageView, url);
        } else {
            GlideUtil.displayImage(imageView, url, placeholder);
        }
    }

    /** Uploads the file; the callback runs on the main thread. */
    public static void uploadImage(String path, final UploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final byte[] bytes;
        final String key;
        try {
            bytes = Files.readAllBytes(new File(path).toPath());
            StringBuilder sha = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) sha.append(String.format("%02x", b & 0xff));
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            key = sha + (dot > 0 ? name.substring(dot) : "");
        } catch (Exception e) {
            e.printStackTrace();
            main.post(() -> callback.onUploaded(""));
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("key", key)
                .add("file", Base64.encodeToString(bytes, Base64.NO_WRAP))
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        NetSession.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onUploaded(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String url = "";
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject answer = new JSONObject(response.body().string());
                        url = IMAGE_HOST + answer.getString("key");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                final String result = url;
                main.post(() -> callback.onUploaded(result));
            }
        });
    }
}

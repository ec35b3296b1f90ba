package com.brabedex.doufu.services.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.net.retrofit.api.ApiServer;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The reading history kept on the device (one entry per work) and its sync to the server
 * (POST /readHistory/addOrUpdateData). Entries not yet accepted by the server stay marked and are
 * sent again by uploadDBTable / checkSycnFailData once signed in.
 */
public class ReadHistoryUtil {

    private static final String FILE = "read_history";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return WeMediaApplication.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String key(ReadRecord r) {
        return r.getType() + "_" + r.getNovel_id();
    }

    /** Saves (or replaces) the work's entry and sends it to the server. */
    public static void addOrUpdateData(ReadRecord record) {
        if (record == null || record.getNovel_id() == null) {
            return;
        }
        synchronized (ReadHistoryUtil.class) {
            prefs().edit().putString("record_" + key(record), GSON.toJson(record))
                    .putBoolean("unsynced_" + key(record), true).apply();
        }
        upload(record);
    }

    /** Sends every entry the server has not accepted yet (signed in only). */
    public static void uploadDBTable() {
        if (!AccountService.getInstance().isLogin()) {
            return;
        }
        for (ReadRecord r : unsynced().values()) {
            upload(r);
        }
    }

    /** Sends the entries whose last sync failed again. */
    public static void checkSycnFailData() {
        uploadDBTable();
    }

    /** The entries not yet accepted by the server, by key. */
    public static Map<String, ReadRecord> unsynced() {
        Map<String, ReadRecord> out = new LinkedHashMap<>();
        synchronized (ReadHistoryUtil.class) {
            for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
                if (e.getKey().startsWith("unsynced_") && Boolean.TRUE.equals(e.getValue())) {
                    String k = e.getKey().substring("unsynced_".length());
                    String json = prefs().getString("record_" + k, null);
                    if (json != null) {
                        out.put(k, GSON.fromJson(json, ReadRecord.class));
                    }
                }
            }
        }
        return out;
    }

    private static void upload(final ReadRecord r) {
        if (!AccountService.getInstance().isLogin()) {
            return;
        }
        new Thread(() -> {
            try {
                FormBody body = new FormBody.Builder()
                        .add("novel_id", r.getNovel_id())
                        .add("section_id", r.getSection_id() == null ? "" : r.getSection_id())
                        .add("position", String.valueOf(r.getPosition()))
                        .add("name", r.getName() == null ? "" : r.getName())
                        .add("img_url", r.getImg_url() == null ? "" : r.getImg_url())
                        .add("progress", r.getProgress() == null ? "" : r.getProgress())
                        .add("all_num", String.valueOf(r.getAll_num()))
                        .add("type", String.valueOf(r.getType()))
                        .build();
                Request request = new Request.Builder()
                        .url(ApiServer.BASE_URL + "/readHistory/addOrUpdateData").post(body).build();
                try (Response resp = NetSession.client().newCall(request).execute()) {
                    JSONObject json = new JSONObject(resp.body().string());
                    if (json.optInt("status", -1) == 0) {
                        synchronized (ReadHistoryUtil.class) {
                            prefs().edit().putBoolean("unsynced_" + key(r), false).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}

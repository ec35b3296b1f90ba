/*
 * Keeps chapter-edit backups as one JSON array string under key "data" in the "novel_edit_backup"
 * preferences. addBackup appends under the instance lock. uploadAllData posts a snapshot of the
 * array from a background thread, and the uploading flag lets only one upload run at a time.
 */
package com.brabedex.doufu.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.net.retrofit.api.ApiServer;
import com.brabedex.doufu.services.personalcenter.AccountService;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Local backups of the user's chapter edits, uploaded in one batch (POST /Novel/uploadMyAllBackUp,
 * field "array") when signed in; an accepted upload empties the local store.
 */
public class NovelEditManager {

    private static final NovelEditManager INSTANCE = new NovelEditManager();
    private static final String FILE = "novel_edit_backup";

    private boolean uploading;

    public static NovelEditManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return WeMediaApplication.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Keeps a backup of one edit until the next upload. */
    public synchronized void addBackup(JSONObject backup) {
        try {
            // Reading, appending and writing happen under one lock, so two concurrent adds can't
            // drop each other's entry. If the stored text can't be parsed, the new backup is not
            // saved.
            JSONArray all = new JSONArray(prefs().getString("data", "[]"));
            all.put(backup);
            prefs().edit().putString("data", all.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The backups not yet uploaded. */
    public synchronized JSONArray getBackups() {
        try {
            return new JSONArray(prefs().getString("data", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** Uploads every kept backup in the background; nothing happens signed out or with none kept. */
    public void uploadAllData() {
        final JSONArray all;
        synchronized (this) {
            if (uploading || !AccountService.getInstance().isLogin()) {
                return;
            }
            // The snapshot is taken and the flag is set inside the same lock, so a second call
            // during an upload returns instead of posting the same entries again.
            all = getBackups();
            if (all.length() == 0) {
                return;
            }
            uploading = true;
        }
        new Thread(() -> {
            try {
                Request request = new Request.Builder()
                        .url(ApiServer.BASE_URL + "/Novel/uploadMyAllBackUp")
                        .post(new FormBody.Builder().add("array", all.toString()).build())
                        .build();
                try (Response r = NetSession.client().newCall(request).execute()) {
                    JSONObject json = new JSONObject(r.body().string());
                    if (json.optInt("status", -1) == 0) {
                        // Inside the lambda, this is the NovelEditManager, so this block shares
                        // the lock with addBackup. Entries appended during the request sit past
                        // the snapshot: if 3 were sent and 1 was added meanwhile, now holds 4 and
                        // only index 3 is kept.
                        synchronized (this) {
                            JSONArray now = getBackups();
                            JSONArray rest = new JSONArray();
                            for (int i = all.length(); i < now.length(); i++) {
                                rest.put(now.get(i));
                            }
                            prefs().edit().putString("data", rest.toString()).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The flag is cleared on every outcome. A failed request or a non-zero status
                // leaves the backups in place for the next upload.
                synchronized (this) {
                    uploading = false;
                }
            }
        }).start();
    }
}

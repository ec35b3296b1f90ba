/*
 * Asks the server whether a newer build exists and, if so, offers its download in a dialog. Both
 * entry points lead into check(), which reads the installed version on a worker thread and sends
 * it with the user id, device model and SDK level. It then hands the "data" object of a status-0
 * answer to show() on the UI thread. The byUser flag decides whether "no update" and failures are
 * reported with a toast or stay silent.
 */
package com.brabedex.doufu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.net.retrofit.api.ApiServer;
import com.brabedex.doufu.services.personalcenter.AccountService;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App update check against the server's apk info (GET /index.php/apk/info/get): when the server
 * knows a newer version code, a dialog offers its download link.
 */
public class UpdateUtil {

    /** On Wi-Fi, checks for an update quietly (a dialog only if there is one). */
    public static void isWifiConnect(Activity activity) {
        // Any exception during the connectivity lookup only skips the quiet check; it never
        // reaches the caller.
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.isConnected()) {
                check(activity, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The user asked: answers with the update dialog or a "latest version" toast. */
    public static void userCheckUpdate(Activity activity) {
        check(activity, true);
    }

    private static void check(final Activity activity, final boolean byUser) {
        // The application context is taken before the thread starts; it serves the package lookup
        // and the failure toast, neither of which needs the activity.
        final Context app = activity.getApplicationContext();
        new Thread(() -> {
            JSONObject data = null;
            try {
                String versionName = "";
                int versionCode = 0;
                // If the package lookup fails, the request still goes out with an empty name and
                // code 0, which any positive server version_code exceeds.
                try {
                    PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                    versionName = pi.versionName == null ? "" : pi.versionName;
                    versionCode = pi.versionCode;
                } catch (Exception ignored) {
                }
                HttpUrl url = HttpUrl.parse(ApiServer.BASE_URL + "/index.php/apk/info/get").newBuilder()
                        .addQueryParameter("apk_version_name", versionName)
                        .addQueryParameter("apk_version_code", String.valueOf(versionCode))
                        .addQueryParameter("user_id", AccountService.getInstance().getUserUid())
                        .addQueryParameter("apk_device_info", Build.MODEL)
                        .addQueryParameter("sdk_version", String.valueOf(Build.VERSION.SDK_INT))
                        .build();
                try (Response r = NetSession.client().newCall(new Request.Builder().url(url).build()).execute()) {
                    JSONObject json = new JSONObject(r.body().string());
                    // Only status 0 yields data; any other status leaves it null, which show()
                    // treats as "no newer version".
                    if (json.optInt("status", -1) == 0) {
                        data = json.optJSONObject("data");
                    }
                }
                // The lambda needs effectively final values, hence these copies of data and
                // versionCode.
                final JSONObject info = data;
                final int current = versionCode;
                // Dialogs and toasts must be created on the UI thread, so the result is handed
                // back there.
                activity.runOnUiThread(() -> show(activity, info, current, byUser));
            } catch (Exception e) {
                // Network, parse and URL errors all end here; a quiet check drops them.
                if (byUser) {
                    activity.runOnUiThread(() -> Toast.makeText(app, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show());
                }
            }
        }).start();
    }

    private static void show(final Activity activity, JSONObject info, int currentCode, boolean byUser) {
        // The answer can arrive after the activity has closed, and a dialog is not shown on a
        // finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // Example: with installed code 11, a server version_code of 12 gives the dialog; 11, 10 or
        // a missing field (read as 0) counts as up to date.
        if (info == null || info.optInt("version_code", 0) <= currentCode) {
            if (byUser) {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final String link = info.optString("url", "");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.optString("version_name", ""))
                .setMessage(info.optString("description", ""))
                .setPositiveButton("更新", (d, w) -> {
                    try {
                        // Any exception opening the link, such as no app handling the URL, becomes
                        // a toast instead of a crash.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                        Toast.makeText(activity, "无法打开下载链接", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}

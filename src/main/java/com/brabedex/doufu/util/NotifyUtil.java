/*
 * Prompts to enable notifications at most once per "about" value. It takes the foreground
 * activity, and stops if notifications are already on or if that key's flag is set. Otherwise it
 * records the flag and shows a dialog whose positive button opens the app's system settings page.
 */
package com.brabedex.doufu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.brabedex.doufu.app.MyActivityManager;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;

import java.util.HashMap;

/** Asks the user, once per place ("about"), to turn notifications on when they are off. */
public class NotifyUtil {

    public static void toasDialog(HashMap<String, String> reserved) {
        final Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // String.valueOf turns a missing "about" entry into "null", so such maps share the key
        // notify_dialog_null, while a null map uses notify_dialog_.
        String about = reserved == null ? "" : String.valueOf(reserved.get("about"));
        String key = "notify_dialog_" + about;
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()
                || DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean(key, activity, false)) {
            return;
        }
        // The flag is saved before the dialog shows, so cancelling or ignoring it still uses up
        // the one prompt.
        DiaoBaoSharedPreferences.setSharedPreferencesValueToBoolean(key, true, activity);
        new AlertDialog.Builder(activity)
                .setMessage("打开通知，及时收到作品更新和消息提醒")
                .setPositiveButton("去开启", (d, w) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

/*
 * Builds a launcher intent that reopens the calling activity. The first time it is asked, it also
 * asks the launcher to pin a desktop shortcut with that intent. The preference flag
 * "desktop_shortcut" records that the request was made, so later calls just return the intent.
 */
package com.brabedex.doufu.util;

import android.app.Activity;
import android.content.Intent;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;

/** Activity helpers. */
public class ActivityUtil {

    /**
     * Asks the launcher, once per install, for a desktop shortcut that opens this screen; returns
     * the shortcut's intent.
     */
    public static Intent getShortcutToDesktopIntent(Activity activity) {
        Intent launch = new Intent(activity, activity.getClass());
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // The flag is written even when pinning was unsupported, so such devices are not asked
        // again.
        if (DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean("desktop_shortcut", activity, false)) {
            return launch;
        }
        try {
            // ShortcutManager exists only from API 26. On older devices manager is null and only
            // the flag is set.
            ShortcutManager manager = Build.VERSION.SDK_INT >= 26 ? activity.getSystemService(ShortcutManager.class) : null;
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
                // With the fixed id "main_shortcut", every request describes the same shortcut.
                ShortcutInfo.Builder info = new ShortcutInfo.Builder(activity, "main_shortcut")
                        .setShortLabel(label)
                        .setIntent(launch);
                // An icon of 0 means the app has no icon resource, so the shortcut goes without
                // one.
                if (activity.getApplicationInfo().icon != 0) {
                    info.setIcon(Icon.createWithResource(activity, activity.getApplicationInfo().icon));
                }
                manager.requestPinShortcut(info.build(), null);
            }
            // Any exception above skips this line, so the next call tries again.
            DiaoBaoSharedPreferences.setSharedPreferencesValueToBoolean("desktop_shortcut", true, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launch;
    }
}

package com.brabedex.doufu.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;

import java.util.UUID;

/** Facts about the device. */
public class DeviceUtil {

    /**
     * A stable id of this install: the platform's ANDROID_ID when there is one, otherwise a random
     * id kept in the preferences.
     */
    public static String getDeviceID(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (id == null || id.length() == 0) {
            id = DiaoBaoSharedPreferences.getSharedPreferencesValueToString("device_id", context, "");
            if (id.length() == 0) {
                id = UUID.randomUUID().toString().replace("-", "");
                DiaoBaoSharedPreferences.setSharedPreferencesValueToString("device_id", id, context);
            }
        }
        return id;
    }

    /** True on an emulator (generic builds and the SDK images). */
    public static boolean isSimulator() {
        String fp = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fp.startsWith("generic") || fp.contains("emulator") || model.contains("Emulator")
                || model.contains("Android SDK built for") || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu");
    }

    /**
     * The screen class used to pick a splash image: the density bucket and the screen's shape,
     * e.g. "xxhdpi_1080x1920".
     */
    public static String getDeviceTypeAccordingScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String bucket;
        if (dm.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bucket = "mdpi";
        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            bucket = "hdpi";
        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            bucket = "xhdpi";
        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        return bucket + "_" + w + "x" + h;
    }
}

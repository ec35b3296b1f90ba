/*
 * Every accessor goes through sp(), which opens one private preferences file. It falls back to the
 * application context when none is given, then reads with the caller's default or writes one key
 * per call.
 */
package com.brabedex.doufu.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's general preferences file; getters take (key, context, default), setters (key, value, context). */
public class DiaoBaoSharedPreferences {

    private static final String NAME = "diaobao_preferences";

    /** A null context (a fragment not attached yet) means the application's. */
    private static SharedPreferences sp(Context context) {
        // Relies on WeMediaApplication.applicationContext being set before the first call with a
        // null context.
        Context c = context != null ? context : com.brabedex.doufu.app.WeMediaApplication.applicationContext;
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferencesValueToString(String key, Context context, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setSharedPreferencesValueToString(String key, String value, Context context) {
        // commit() writes synchronously and blocks the calling thread until the file is saved, so
        // each setter costs one disk write.
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getSharedPreferencesValueToBoolean(String key, Context context, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setSharedPreferencesValueToBoolean(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getSharedPreferencesValueToInt(String key, Context context, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setSharedPreferencesValueToInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void setSharedPreferencesValueToLong(String key, long value, Context context) {
        sp(context).edit().putLong(key, value).commit();
    }
}

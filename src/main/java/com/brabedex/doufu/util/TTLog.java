/*
 * s logs at debug level under the fixed tag, and i logs at info level under the caller's tag.
 */
package com.brabedex.doufu.util;

import android.util.Log;

/** Debug log. */
public class TTLog {

    private static final String TAG = "doufu";

    public static void s(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

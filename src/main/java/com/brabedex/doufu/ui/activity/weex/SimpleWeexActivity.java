package com.brabedex.doufu.ui.activity.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brabedex.doufu.weex.QLXGlobal;

import java.util.Map;

/** A full-screen weex page. The weex renderer is gone, so it keeps TFWXActivity's blank view. */
public class SimpleWeexActivity extends TFWXActivity {

    public static void startActivity(Context context, String url) {
        startActivity(context, url, null);
    }

    /** Callers build the parameters with String or Any keys; the keys are read as text. */
    @SuppressWarnings("unchecked")
    public static void startActivity(Context context, String url, Map<?, ?> data) {
        start(context, SimpleWeexActivity.class, url, (Map<String, ?>) data);
    }

    static void start(Context context, Class<?> screen, String url, Map<String, ?> data) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, screen);
        QLXGlobal.putActivityParam(intent, url, data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

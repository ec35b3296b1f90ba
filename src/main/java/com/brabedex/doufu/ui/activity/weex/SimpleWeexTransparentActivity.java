package com.brabedex.doufu.ui.activity.weex;

import android.content.Context;

import java.util.Map;

/** A weex page over a transparent window (alerts); blank by design like TFWXActivity. */
public class SimpleWeexTransparentActivity extends TFWXActivity {

    public static void startActivity(Context context, String url) {
        startActivity(context, url, null);
    }

    public static void startActivity(Context context, String url, Map<String, ?> data) {
        SimpleWeexActivity.start(context, SimpleWeexTransparentActivity.class, url, data);
    }
}

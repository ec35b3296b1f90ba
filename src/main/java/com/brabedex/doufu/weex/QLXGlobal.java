package com.brabedex.doufu.weex;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Global helpers of the weex pages. */
public class QLXGlobal {

    public static final String EXTRA_URL = "weexUrl";
    public static final String EXTRA_DATA = "weexData";

    /** Puts a page's url and parameters on the intent that starts its screen. */
    public static void putActivityParam(Intent intent, String url, Map<String, ?> data) {
        intent.putExtra(EXTRA_URL, url);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, new HashMap<String, Object>(data));
        }
    }

    /** The page parameters the screen was started with: {"url": the page, "data": its parameters}. */
    public static Map<String, Object> getActivityParam(Activity activity) {
        HashMap<String, Object> param = new HashMap<>();
        Intent intent = activity.getIntent();
        if (intent == null) {
            return param;
        }
        param.put("url", intent.getStringExtra(EXTRA_URL));
        Serializable data = intent.getSerializableExtra(EXTRA_DATA);
        if (data != null) {
            param.put("data", data);
        }
        return param;
    }
}

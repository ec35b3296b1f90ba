package com.brabedex.doufu.ui.activity.weex;

import android.app.Activity;

import java.util.Map;

/** A weex page shown as a dialog (e.g. the home pop-up banner); blank by design like TFWXActivity. */
public class DialogWeexActivity extends TFWXActivity {

    public static void startActivity(Activity activity, String url, Map<String, ?> data) {
        SimpleWeexActivity.start(activity, DialogWeexActivity.class, url, data);
    }
}

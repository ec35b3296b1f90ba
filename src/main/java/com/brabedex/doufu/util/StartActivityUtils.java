package com.brabedex.doufu.util;

import android.app.Activity;
import android.content.Intent;

import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity;

import java.util.HashMap;

/** Opens content screens with the caller's intent extras. */
public class StartActivityUtils {

    private final Activity activity;
    private final Intent intent;

    public StartActivityUtils(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /** The comic's detail page (a weex page), with the comic id and the intent's "cartoon_id". */
    public void toCartoonDesActivity(String id) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", id);
        if (intent != null && intent.getStringExtra("cartoon_id") != null) {
            data.put("cartoon_id", intent.getStringExtra("cartoon_id"));
        }
        SimpleWeexActivity.startActivity(activity, "vue/cartoon/TFCartoonDetail.js", data);
    }
}

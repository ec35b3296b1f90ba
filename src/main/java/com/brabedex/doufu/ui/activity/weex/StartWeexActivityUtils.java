package com.brabedex.doufu.ui.activity.weex;

import android.content.Context;

import java.util.HashMap;

/** Opens the weex pages that several screens share. */
public class StartWeexActivityUtils {

    /** The private-message page with one user. */
    public static void startPrivateMsgActivity(Context context, String uid, String nickname) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("nickname", nickname);
        SimpleWeexActivity.startActivity(context, "vue/message/TFPrivateMessage.js", data);
    }
}

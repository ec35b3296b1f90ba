package com.brabedex.doufu.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabedex.doufu.app.MyActivityManager;

/**
 * "publish_draw_action": the server's answer about the right to publish; its message (extra
 * "msg") is shown in a pop-up over the current screen.
 */
public class CompetencePupopWindowReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent == null ? null : intent.getStringExtra("msg");
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (msg == null || msg.length() == 0 || activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("知道了", null).show();
    }
}

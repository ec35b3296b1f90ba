/*
 * Activity that, when created, runs the base setup and then registerShareServices, and when given
 * a new intent stores it so getIntent returns it.
 */
package com.brabedex.doufu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;

public class WXPayEntryActivity extends DiaobaoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerShareServices();
    }

    private void registerShareServices() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

}

package com.brabedex.doufu.ui.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Base of the app's screens. */
public class DiaobaoBaseActivity extends AppCompatActivity {

    /** The answers HttpUtil hands to this screen, kept for the screen to read again. */
    public List<JSONObject> reqestResCache = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tf_statusBarInit();
    }

    /** Hook for subclasses that style the status bar; called from onCreate. */
    protected void tf_statusBarInit() {
    }

    /** Lets the content draw under a transparent status bar. */
    public void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public Activity getThisActivity() {
        return this;
    }

    /** Target of android:onClick="back". */
    public void back(View v) {
        finish();
    }
}

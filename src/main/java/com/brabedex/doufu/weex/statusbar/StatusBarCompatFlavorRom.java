package com.brabedex.doufu.weex.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/** Status-bar colour and light/dark icons, picking the implementation for the platform. */
public class StatusBarCompatFlavorRom {

    /** Dark icons on a light bar when lightStatusBar (API 23+); older platforms have no such mode. */
    public static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        setLightStatusBar(activity.getWindow(), lightStatusBar);
    }

    public static void setLightStatusBar(Window window, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < 23 || window == null) {
            return;
        }
        View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(ui);
    }

    /** Colours the status bar and sets its icons (API 21+). */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 23) {
            new StatusBarMImpl().setStatusBarColor(activity.getWindow(), color, lightStatusBar);
        } else if (Build.VERSION.SDK_INT >= 21) {
            new StatusBarLollipopImpl().setStatusBarColor(activity.getWindow(), color, lightStatusBar);
        }
    }
}

/*
 * Colors a window's status bar, sets or clears the dark-icon flag on the decor view, clears the
 * content view's foreground, then applies the light setting again through
 * StatusBarCompatFlavorRom.
 */
package com.brabedex.doufu.weex.statusbar;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * for >= M
 */
class StatusBarMImpl implements IStatusBar {

    @Override
    public void setStatusBarColor(Window window, int color, boolean isLightStatusBar) {

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(color);

        // SystemUiVisibility flag：Dark Foreground Color(打开白底黑字)
        View decorView = window.getDecorView();
        // Read-modify-write changes only the light status bar bit, so other visibility flags
        // already set on the decor view are kept.
        int ui = decorView.getSystemUiVisibility();
        if (isLightStatusBar) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(ui);

        // find root-view and change its Foreground
        View child = window.findViewById(android.R.id.content);
        // findViewById returns null when no content view is found, so the foreground is cleared
        // only if one exists.
        if (child != null) {
            child.setForeground(null);
        }

        StatusBarCompatFlavorRom.setLightStatusBar(window, isLightStatusBar);
    }

}

/*
 * Colors the status bar by clearing translucency, enabling system bar background drawing and
 * setting the color, then hands the light flag to StatusBarCompatFlavorRom.
 */
package com.brabedex.doufu.weex.statusbar;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * for LOLLIPOP
 */
class StatusBarLollipopImpl implements IStatusBar {

    @Override
    public void setStatusBarColor(Window window, int color, boolean isLightStatusBar) {
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // White with a light bar becomes a grey; any other color, or a dark bar, passes through
        // unchanged.
        color = color == Color.WHITE && isLightStatusBar ? Color.parseColor("#999999") : color;
        window.setStatusBarColor(color);
        StatusBarCompatFlavorRom.setLightStatusBar(window, isLightStatusBar);
    }

}

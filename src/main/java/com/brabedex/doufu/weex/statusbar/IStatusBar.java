package com.brabedex.doufu.weex.statusbar;

import android.view.Window;

/**
 * interface to set status bar color
 */
interface IStatusBar {

    /**
     * set status bar's color
     */
    void setStatusBarColor(Window window, int color, boolean isLightStatusBar);
}

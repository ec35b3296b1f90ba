package com.brabedex.doufu.ui.view.readview.util;

import android.content.res.Resources;

/** Screen measures for the reader, from the system's display metrics. */
public class ScreenUtils {

    /** dp to whole pixels, rounded. */
    public static int dpToPxInt(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

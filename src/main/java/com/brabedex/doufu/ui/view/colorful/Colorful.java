package com.brabedex.doufu.ui.view.colorful;

import android.app.Activity;

/**
 * Day/night theming of a screen: setTheme switches the activity to a theme style
 * (e.g. R.style.theme_day / R.style.theme_dark) so that views made after it take its colours.
 */
public class Colorful {

    private final Activity mActivity;
    private int mThemeId;

    private Colorful(Builder builder) {
        mActivity = builder.mActivity;
    }

    /** Applies the theme style to the activity. */
    public void setTheme(int themeId) {
        mThemeId = themeId;
        mActivity.setTheme(themeId);
    }

    public int getTheme() {
        return mThemeId;
    }

    public static class Builder {
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Colorful create() {
            return new Colorful(this);
        }
    }
}

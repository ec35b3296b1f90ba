package com.brabedex.doufu.app;

import android.app.Application;
import android.content.Context;

/** The application: holds the app-wide state that the screens and services share. */
public class WeMediaApplication extends Application {

    /** The application itself, set first in onCreate. */
    public static Context applicationContext;
    /** False while MeFragment is added with the other tabs at start. */
    public static boolean isNeedRefreshWeex;

    private static WeMediaApplication instance;

    public boolean isDayNightMode_Night;
    public String sexType;

    public static WeMediaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = this;
        MyActivityManager.getInstance().register(this);
        isDayNightMode_Night = com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences
                .getSharedPreferencesValueToBoolean("day_night_mode_night", this, false);
    }
}

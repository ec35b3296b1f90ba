/*
 * Tracks which activity is in front by listening to the application's activity lifecycle. register
 * hooks the singleton in, each created or resumed activity becomes current, and destroying the
 * current one clears it. The activity is held weakly so the singleton does not keep a finished
 * screen alive. The page name is not cleared on destroy, so it keeps the last name set.
 */
package com.brabedex.doufu.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Knows the screen in front: its page name (the activity's simple class name) and the activity. */
public class MyActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Built eagerly and shared. Until register runs, the getters return only the empty name and
     * null.
     */
    private static final MyActivityManager INSTANCE = new MyActivityManager();

    private String curPageName = "";
    /**
     * Starts as a reference to null, so getCurrentActivity returns null until an activity is
     * created or resumed. It can also turn null later if the activity is collected.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    /** Follows the application's activities from now on. */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public String getCurPageName() {
        return curPageName;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    private void setCurrent(Activity activity) {
        // Each call replaces the reference. Resume after create sets the same activity again, and
        // returning to an older screen makes it current once more.
        current = new WeakReference<>(activity);
        curPageName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destroying an older activity after a newer one resumed leaves
        // the newer one current.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}

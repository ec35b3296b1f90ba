/*
 * Two settings actions bound to one activity. One empties its cache directory and reports the
 * space freed; the other resets all stored data and ends the activity. The reset sets isFinish to
 * true, where callers can read it.
 */
package com.brabedex.doufu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.util.CacheUtil;

import java.io.File;

/** The settings actions that clear stored data. */
public class SettingsFuntion {

    private final Activity activity;
    public boolean isFinish;

    public SettingsFuntion(Activity activity) {
        this.activity = activity;
    }

    /** Empties the cache directory (images, web pages, splash) and tells how much was freed. */
    public void gotoClearCache(View view) {
        File cache = activity.getCacheDir();
        // Measured before deleting so the toast can report the amount removed.
        long size = sizeOf(cache);
        // Only the entries are deleted; the cache directory itself stays.
        File[] children = cache.listFiles();
        if (children != null) {
            for (File c : children) {
                CacheUtil.deleteTree(c);
            }
        }
        // Whole kilobytes, rounded down: 5000 bytes reads as 4KB.
        Toast.makeText(activity, "已清除缓存 " + (size / 1024) + "KB", Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets the app: signs out, then deletes the caches, files, databases and every preference
     * file, and restarts at the launcher screen.
     */
    public void gotoClearAppData(View view) {
        if (AccountService.getInstance().isLogin()) {
            AccountService.getInstance().clearAccount();
        }
        CacheUtil.deleteTree(activity.getCacheDir());
        CacheUtil.deleteTree(activity.getFilesDir());
        String[] dbs = activity.databaseList();
        if (dbs != null) {
            for (String db : dbs) {
                activity.deleteDatabase(db);
            }
        }
        File prefsDir = new File(activity.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = prefsDir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith(".xml")) {
                    // Preferences are emptied through the API by file name minus ".xml" (e.g.
                    // "user.xml" → "user"), and commit writes them before the restart; the files
                    // stay, empty.
                    activity.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                            .edit().clear().commit();
                }
            }
        }
        Toast.makeText(activity, "已重置", Toast.LENGTH_SHORT).show();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Without a launcher intent nothing restarts, but the activity still finishes.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launch);
        }
        isFinish = true;
        activity.finish();
    }

    private static long sizeOf(File f) {
        // A missing path counts 0, a file its length and a directory the sum of its entries; an
        // unreadable directory counts 0.
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }
}

package com.brabedex.doufu.constant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.brabedex.doufu.app.WeMediaApplication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** App-wide constants and a few flags shared across screens. */
public class Constant {

    /** Toast text when a request could not be completed. */
    public static String loadingFail = "加载失败，请检查网络";

    /** Preferences file holding the push-notification switch. */
    public static String sharedPre_push = "sharedPre_push";

    /** True while MainHomeActivity is alive. */
    public static boolean activityRun = false;

    /** Set from a background thread when the network is a metered one. */
    public static volatile boolean IS_TRAFFIC_MODE = false;

    /** True when shared external storage is mounted. */
    public static boolean exitsSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    /** Uids of the site managers. */
    public static Set<String> managerIdSet = new HashSet<String>();

    /** The app's version code, 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The app's cache directories (paths end with a slash). */
    public static class AppDir {

        private static String base() {
            Context context = WeMediaApplication.applicationContext;
            File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            return dir.getAbsolutePath() + "/";
        }

        public static String DIR_CACHE = base();
        public static String DIR_CACHE_SPLASH = DIR_CACHE + "splash/";
        public static String FILE_CACHE_DATA = DIR_CACHE + "data";

        /** The cached splash image of that file name, or null for an empty name. */
        public static File getScreenSplash(String fileName) {
            if (fileName == null || fileName.length() == 0) {
                return null;
            }
            return new File(DIR_CACHE_SPLASH + fileName);
        }
    }
}

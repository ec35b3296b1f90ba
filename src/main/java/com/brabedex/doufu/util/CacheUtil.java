package com.brabedex.doufu.util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/** File cache reads. */
public class CacheUtil {

    /** The bitmap stored in the file (the key is unused), or null when it can't be decoded. */
    public static android.graphics.Bitmap readBitmapFromCache(String key, File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Empties the image and web caches in the cache directory (Glide's disk cache and the
     * WebView cache); the splash image and the account data stay.
     */
    public static void clearCache() {
        String base = com.brabedex.doufu.constant.Constant.AppDir.DIR_CACHE;
        deleteTree(new File(base, "image_manager_disk_cache"));
        deleteTree(new File(base, "WebView"));
        deleteTree(new File(base, "org.chromium.android_webview"));
    }

    /** Deletes a file or a directory with everything below it. */
    public static void deleteTree(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        file.delete();
    }

    /** The JSON object stored in the file, or null when it is missing or not JSON. */
    public static JSONObject readJsonDataFromCache(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

package com.brabedex.doufu.util;

import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.net.NetSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Image downloads into the app's cache directories. */
public class AsyncImageLoader {

    /**
     * Downloads the splash image into Constant.AppDir.DIR_CACHE_SPLASH under the name
     * StringUtil.convertUrlToFileName gives it. Runs on the calling thread (a background one);
     * returns the file, or null when the download failed.
     */
    public static File loadScreenSplashFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        File dir = new File(Constant.AppDir.DIR_CACHE_SPLASH);
        dir.mkdirs();
        File target = new File(dir, StringUtil.convertUrlToFileName(url));
        File part = new File(dir, target.getName() + ".part");
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = NetSession.client().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return part.renameTo(target) ? target : null;
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return null;
        }
    }
}

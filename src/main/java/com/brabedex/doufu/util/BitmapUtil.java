package com.brabedex.doufu.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers: writing a bitmap to a file and shrinking it to a size in KB. */
public class BitmapUtil {

    /** Writes bitmap as PNG to path (parent folders are made); false when nothing was written. */
    public static boolean saveSDcard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scales bitmap down, keeping its proportions, until its JPEG form is at most maxSize KB;
     * a bitmap already that small comes back as it is.
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double kb = baos.toByteArray().length / 1024.0;
        if (kb <= maxSize) {
            return bitmap;
        }
        double ratio = kb / maxSize;
        double scale = 1 / Math.sqrt(ratio);
        return zoomImage(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
    }

    private static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

/*
 * Writes a bitmap as a full-quality JPEG into the shared Pictures folder. From API 29 it inserts a
 * MediaStore row and streams into the content URI that the insert returns. If that write fails,
 * the row is deleted so the gallery keeps no empty entry. Below API 29 it writes a file into the
 * public Pictures directory and broadcasts a media scan so the gallery lists it.
 */
package com.brabedex.doufu.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** File helpers for pictures the user keeps. */
public class FileUtil2 {

    /**
     * Saves bitmap as a JPEG named fileName into the gallery (Pictures), and lets the media store
     * know of it. False when there is no bitmap or the picture could not be written.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        if (context == null || bitmap == null || fileName == null) {
            return false;
        }
        // From API 29 the picture goes through the media store with a relative path instead of a
        // file path.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // insert returns null when the media store refuses the row, and nothing has been
            // created then.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // compress returns false when encoding fails. The row inserted above is then
                // removed, as it is in the IOException branch below.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    resolver.delete(uri, null, null);
                    return false;
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                resolver.delete(uri, null, null);
                return false;
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs failing matters only when the folder still does not exist afterwards.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // A file of the same name in Pictures is replaced.
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // This runs after try-with-resources has closed the stream, so the scan sees the finished
        // file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}

package com.brabedex.doufu.ui.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap conversions for uploads. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** The bitmap as PNG bytes. */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

package com.brabedex.doufu.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a drawable resource into a bitmap. */
public class FetchResourceUtil {

    public static Bitmap fetchBitmap(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }
}

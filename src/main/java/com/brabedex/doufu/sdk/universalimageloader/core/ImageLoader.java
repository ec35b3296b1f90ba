package com.brabedex.doufu.sdk.universalimageloader.core;

import android.widget.ImageView;

import com.brabedex.doufu.util.GlideUtil;
import com.bumptech.glide.Glide;

/** The app's copy of the Universal Image Loader entry point; images are loaded through Glide. */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Loads the image at url into the view (nothing for an empty url). */
    public void displayImage(String url, ImageView imageView) {
        if (imageView == null || url == null || url.length() == 0) {
            return;
        }
        Glide.with(imageView.getContext()).load(GlideUtil.source(url)).into(imageView);
    }
}

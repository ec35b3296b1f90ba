/*
 * A ViewPager with no behaviour added; its two constructors pass straight to the parent's, so it
 * can be made in code or inflated from XML.
 */
package com.brabedex.doufu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The app's ViewPager for tabbed pages. */
public class TTHomeViewPager extends ViewPager {

    public TTHomeViewPager(Context context) {
        super(context);
    }

    public TTHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

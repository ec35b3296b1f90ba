/*
 * An AppCompatImageView with nothing added: its three constructors pass to the parent's, so it can
 * be created in code or inflated from XML with or without a style.
 */
package com.brabedex.doufu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The launch-screen image. */
public class TransitionImageView extends AppCompatImageView {

    public TransitionImageView(Context context) {
        super(context);
    }

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Extends ScrollView with two optional listeners. One gets every scroll offset change. The other
 * is told at each step that scrolling goes on and, once changes cease, that it has stopped.
 * Stopping is found by delay: each change re-posts a check on the main looper, which runs only
 * after STOP_DELAY ms pass with no further change.
 */
package com.brabedex.doufu.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll step and when scrolling stops. */
public class MyScrollView extends ScrollView {

    /**
     * A type of its own, so setOnScrollChangeListener below overloads, rather than replaces, the
     * View method taking View.OnScrollChangeListener.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    public interface OnScrollStatusListener {
        void onScrollStop();

        void onScrolling();
    }

    private static final long STOP_DELAY = 100;

    private OnScrollChangeListener onScrollChangeListener;
    private OnScrollStatusListener onScrollStatusListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (onScrollStatusListener != null) {
                onScrollStatusListener.onScrollStop();
            }
        }
    };

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    public OnScrollStatusListener getOnScrollStatusListener() {
        return onScrollStatusListener;
    }

    public void setOnScrollStatusListener(OnScrollStatusListener listener) {
        this.onScrollStatusListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
        if (onScrollStatusListener != null) {
            onScrollStatusListener.onScrolling();
            // Dropping the pending check first means only the last change counts: changes at 0, 40
            // and 80 ms give one onScrollStop at about 180 ms.
            handler.removeCallbacks(stopCheck);
            handler.postDelayed(stopCheck, STOP_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Otherwise a pending check would still report a stop after the view left the window.
        handler.removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}

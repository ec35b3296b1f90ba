package com.brabedex.doufu.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for pictures loaded from the network: drawn round (avatars) or, when full-screen,
 * scaled to fit the whole view.
 */
public class NetworkImageView extends AppCompatImageView {

    private boolean round;
    private boolean fullScreen;
    private final Path clip = new Path();

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Full screen shows the whole picture inside the view; otherwise it is cropped to fill it. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        setScaleType(fullScreen ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Draws the picture clipped to a circle. */
    public void setRound(boolean round) {
        this.round = round;
        invalidate();
    }

    public boolean isRound() {
        return round;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (round && getWidth() > 0 && getHeight() > 0) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

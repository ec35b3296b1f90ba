// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves.
// A container around one scrolling child: pulling down at the top calls the refresh listener;
// reaching the bottom of the child calls the load-more listener (until no more data); the
// finish* calls end the state. No header/footer art is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Each refresh or load-more is tracked by a plain flag. autoRefresh and autoLoadmore set it and
 * post the listener call to the main looper. Apart from a refresh that has no listener, only the
 * finish calls clear the flag, so a listener that never calls finish blocks every later trigger. A
 * pull counts as a refresh only when it is released more than an eighth of the view's height below
 * where it went down, and each refresh clears the no-more-data flag.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** Starts a refresh as if the user had pulled: the listener is called on the main thread. */
    public boolean autoRefresh() {
        if (refreshing || !enableRefresh) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        handler.post(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                refreshing = false;
            }
        });
        return true;
    }

    /** Starts a load-more as if the list had reached its end. */
    public boolean autoLoadmore() {
        if (loading || refreshing || !enableLoadmore || noMoreData || loadmoreListener == null) {
            return false;
        }
        loading = true;
        handler.post(() -> loadmoreListener.onLoadmore(this));
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(() -> refreshing = false, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        handler.postDelayed(() -> loading = false, delayed);
        return this;
    }

    /** Ends the load and stops further load-more until the next refresh. */
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = content();
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        autoLoadmore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !refreshing
                        && (child == null || !child.canScrollVertically(-1))) {
                    dragging = true;
                    return true;
                }
                if (dy < -touchSlop && child != null && !child.canScrollVertically(1)) {
                    autoLoadmore();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            dragging = false;
            if (ev.getY() - downY > getHeight() / 8f) {
                autoRefresh();
            }
            return true;
        }
        return dragging || super.onTouchEvent(ev);
    }
}

// Stand-in for SmartRefreshLayout 1.x (no 1.x is served): wraps one list; a pull down at its top refreshes, a pull up at its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    /**
     * How far (50dp) a finger must pull before its release refreshes or loads more.
     */
    private final float pullDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 50 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void finishRefresh() {
        // Only clears the flag; the library also animates its header closed, and this stub draws
        // no header or footer.
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    /**
     * Takes the gesture from the list once it drags past the touch slop down at the list's top or
     * up at its end.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (dy > touchSlop && atEdge(-1) || dy < -touchSlop && atEdge(1));
    }

    /**
     * Releasing a pull of at least pullDistance starts a refresh (down) or a load more (up), unless
     * one is already running or, for load more, the last load found no more data.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            if (dy >= pullDistance && atEdge(-1)) {
                refreshing = true;
                noMoreData = false;
                // Called with no null check, so pulling with no listener set throws here, where
                // the library skips the call.
                refreshListener.onRefresh(this);
            } else if (dy <= -pullDistance && atEdge(1) && !noMoreData) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }
        return true;
    }

    /**
     * True when the list cannot scroll further in the direction (-1 up, 1 down).
     */
    private boolean atEdge(int direction) {
        return !getChildAt(0).canScrollVertically(direction);
    }
}

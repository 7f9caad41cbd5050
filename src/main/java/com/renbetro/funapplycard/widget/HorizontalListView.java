/*
 * Inflates a child for every adapter item whenever the data changes, places the children left to
 * right, and moves them as a group when the user drags. There is no view recycling: each change
 * rebuilds all children through getView with a null convertView. Touches go to the children first
 * and then to a GestureDetector, which turns drags into scrollRow calls and a confirmed tap into
 * performItemClick for the child under the finger.
 */
package com.renbetro.funapplycard.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all adapter items out in one row that scrolls sideways; a tap reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    /**
     * How far the row is scrolled, in pixels.
     */
    private int offset;

    /**
     * Marks the children stale and asks for a layout; onLayout does the rebuild.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    private final GestureDetector detector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true, or the detector stops reporting scrolls and taps for
                // the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollRow((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // The child index doubles as the adapter position, which holds because
                        // every item has a child, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Fires at once so the first layout builds the children.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        // Children start at -offset, so a rebuild keeps the current scroll position.
        int x = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamps offset when the row got shorter, e.g. after items were removed.
        scrollRow(0);
    }

    /**
     * Moves the row by dx pixels, kept between its first and its last item.
     */
    private void scrollRow(int dx) {
        // Total row width is the last child's right edge plus the scroll already applied. Five
        // 200-pixel items in a 400-pixel view give a width of 1000, so offset stays between 0 and
        // 600; a row narrower than the view clamps to 0.
        int width = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + offset;
        int newOffset = Math.max(0, Math.min(offset + dx, width - getWidth()));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(offset - newOffset);
        }
        offset = newOffset;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // detector.onTouchEvent comes first in the ||, so it sees every event even when a child
        // handled it.
        return detector.onTouchEvent(ev) || handled;
    }
}

/*
 * Lays adapter views side by side and scrolls them by changing where they are laid out, not by
 * scrolling the canvas. reloadViews creates one child per adapter item, with no recycling,
 * whenever the adapter is set or reports a change. onMeasure makes each child as tall as the inner
 * height, and onLayout places them left to right, shifted left by scrollOffset, summing
 * contentWidth. The gesture detector turns drags into scrollBy, which clamps the offset and
 * requests a new layout, and turns taps into performItemClick on the child under the finger.
 */
package com.elbevik.app.library.support.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: each of its adapter's views is as tall as the list and as wide
 * as it measures; the row is scrolled sideways by dragging, and a tap on an item goes to the item
 * click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left; scrollBy keeps it between 0 and contentWidth minus the inner
     * width, and reloadViews resets it to 0.
     */
    private int scrollOffset;
    /**
     * Sum of the children's measured widths from the last layout; it is 0 before the first layout,
     * so drags then do nothing.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadViews();
        }

        @Override
        public void onInvalidated() {
            reloadViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN makes the view receive the rest of the gesture, so the
                // detector can report scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive value and moves the content left.
                scrollBy(Math.round(distanceX));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index is the adapter position, since reloadViews adds one
                        // child per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Brings the child's left edge to the left padding: with 100 px children and an offset
            // of 50, child 2 sits 150 past it, so the offset becomes 200; scrollBy clamps, so the
            // last items may not get there.
            scrollBy(getChildAt(position).getLeft() - getPaddingLeft());
        }
    }

    private void reloadViews() {
        // Every child is dropped and made again with no convertView, so each change rebuilds the
        // whole row.
        removeAllViewsInLayout();
        scrollOffset = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without layout params get wrap-content width; onMeasure forces the
                    // height to the list's anyway.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // requestLayout is held back for each child; the single call below covers them
                // all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list's own size is set first, because the children's height is taken from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // max(0, ...) keeps padding taller than the view from giving a negative height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is kept; match_parent and wrap_content are negative
            // constants, so they and 0 measure unconstrained, at the child's natural width.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children off either edge are still laid out; only their position changes with the
        // offset.
        int x = getPaddingLeft() - scrollOffset;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            contentWidth += child.getMeasuredWidth();
        }
    }

    private void scrollBy(int dx) {
        // Example: children totalling 900 px in a 400 px list without padding allow offsets 0 to
        // 500; a drag of 80 from 460 stops at 500.
        int maxOffset = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int offset = Math.max(0, Math.min(maxOffset, scrollOffset + dx));
        if (offset != scrollOffset) {
            scrollOffset = offset;
            // The new offset takes effect through onLayout, which this layout pass reruns.
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs only when the detector reports the event as not handled.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Intercepting from ACTION_DOWN on sends every touch to onTouchEvent, so item views never
     * receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Item views may be clickable; taps and drags are handled by the list itself.
        return true;
    }
}

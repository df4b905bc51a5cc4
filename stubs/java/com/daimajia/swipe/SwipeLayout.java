package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidSwipeLayout's SwipeLayout (daimajia, not served here): a row whose top child
 * (the surface, the last child) is dragged to the left to show the child under it (the bottom
 * view, the first child) at the right edge. PullOut moves the bottom view in with the surface.
 * Only the members the app and the swipe managers use.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * This stub has only PullOut; the library's ShowMode also has LayDown, where the bottom view
     * stays in place under the surface as it slides.
     */
    public enum ShowMode {
        PullOut
    }

    public enum Status {
        Middle,
        Open,
        Close
    }

    /**
     * Hears a row open and close; onUpdate gets the surface's offset while it moves.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Told each time the row has been laid out.
     */
    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> onLayoutListeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    /** Surface offset (0 closed, -bottom width open). */
    private int surfaceLeft;
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        onLayoutListeners.add(listener);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * With true, a tap on the surface of an open row closes it instead of reaching the surface.
     */
    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    /** The top child, the one that is dragged. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The child shown when the row is open, or null with a single child. */
    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public Status getOpenStatus() {
        int open = -bottomWidth();
        if (surfaceLeft == 0 || open == 0) {
            return Status.Close;
        }
        return surfaceLeft == open ? Status.Open : Status.Middle;
    }

    public void open(boolean smooth, boolean notify) {
        moveSurface(-bottomWidth(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveSurface(0, smooth, notify);
    }

    private int bottomWidth() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private void moveSurface(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && isLaidOut()) {
            if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
            return;
        }
        setSurfaceLeft(left, notify);
    }

    private void setSurfaceLeft(int left, boolean notify) {
        surfaceLeft = left;
        layoutChildren();
        if (notify) {
            dispatchStatus();
        } else {
            lastStatus = getOpenStatus();
        }
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onUpdate(this, surfaceLeft, 0);
        }
        if (status == lastStatus) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            if (status == Status.Open) {
                l.onOpen(this);
            } else if (status == Status.Close) {
                l.onClose(this);
            } else if (lastStatus == Status.Close) {
                l.onStartOpen(this);
            } else {
                l.onStartClose(this);
            }
        }
        lastStatus = status;
    }

    private void layoutChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        surface.layout(surfaceLeft, 0, surfaceLeft + width, height);
        View bottom = getCurrentBottomView();
        if (bottom != null) {
            int w = bottom.getMeasuredWidth();
            bottom.layout(width + surfaceLeft, 0, width + surfaceLeft + w, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View bottomView = getCurrentBottomView();
        if (bottomView != null && surfaceLeft < -bottomView.getMeasuredWidth()) {
            surfaceLeft = -bottomView.getMeasuredWidth();
        }
        layoutChildren();
        for (OnLayout l : new ArrayList<>(onLayoutListeners)) {
            l.onLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        // A tap on the surface of an open row only closes it.
        if (clickToClose && ev.getActionMasked() == MotionEvent.ACTION_UP
                && getOpenStatus() == Status.Open && isOnSurface(ev)
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            close();
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    private boolean isOnSurface(MotionEvent ev) {
        View surface = getSurfaceView();
        return surface != null && ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return bottomWidth();
        }

        /**
         * Only a leftward drag, no wider than the bottom view, is allowed here. The library can
         * put bottom views at the left, right, top or bottom edge (DragEdge) and takes the drag
         * direction from them.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-bottomWidth(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            setSurfaceLeft(left, true);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int open = -bottomWidth();
            boolean toOpen = xvel < 0 || (xvel == 0 && surfaceLeft < open / 2);
            dragHelper.settleCapturedViewAt(toOpen ? open : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}

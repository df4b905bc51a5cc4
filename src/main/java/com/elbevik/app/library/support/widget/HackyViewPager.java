/*
 * Wraps both of ViewPager's touch entry points in the same two guards: a locked flag that makes
 * them decline every event, and a catch that turns the IllegalArgumentException of a lost pointer
 * into an unhandled event. canScrollHorizontally follows the same flag, so nested scrolling sees a
 * locked pager as unable to move.
 */
package com.elbevik.app.library.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that survives the "pointerIndex out of range" IllegalArgumentException ViewPager
 * throws on some multi-touch gestures (typically pinch-zooming a photo inside a page), and whose
 * swiping can be switched off with {@link #setLocked(boolean)}.
 */
public class HackyViewPager extends ViewPager {

    /** While locked, touches never change the page; setCurrentItem still does. */
    private boolean locked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param locked true to turn swiping between pages off, false to turn it back on
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            // Not intercepting passes every touch on to the page's own views, which still get taps
            // and pinches.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // pointerIndex out of range: the pointer ViewPager tracks is gone; skip this event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The same lost-pointer case as in onInterceptTouchEvent; the event is reported as not
            // handled.
            return false;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A locked pager tells its parents it cannot scroll, so an outer pager may take the swipe.
        return !locked && super.canScrollHorizontally(direction);
    }
}

/*
 * A ScrollView that reports each scroll position change to one optional listener after the
 * standard scroll handling has run.
 */
package com.elbevik.app.klxt.teacher.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private ScrollListener scrollListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // l and t are the new horizontal and vertical offsets and oldl and oldt the previous
            // ones, so comparing t with oldt tells which way the content moved.
            scrollListener.scrollOrientation(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void scrollOrientation(int l, int t, int oldl, int oldt);
    }
}

/*
 * Makes a ListView report a height that fits all its rows: onMeasure swaps the parent's height
 * limit for a very large AT_MOST height and keeps the width spec as given.
 */
package com.elbevik.app.library.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its items, for use inside a scrolling parent (which does the
 * scrolling instead).
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a measure spec can carry, so every item is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Under AT_MOST the list sums its rows' heights, so an enclosing scroll view scrolls
        // instead.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

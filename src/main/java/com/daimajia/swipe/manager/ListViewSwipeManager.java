/*
 * Attaches swipe-state tracking to BaseAdapter rows. initSwipeLayout is for a freshly created row
 * view and hooks listeners plus a tag onto its SwipeLayout. refreshSwipeLayout is for a recycled
 * row and only moves those listeners to the new position, so initSwipeLayout must have run on that
 * same view first.
 */
package com.daimajia.swipe.manager;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

public class ListViewSwipeManager extends SwipeItemManager {
    protected BaseAdapter mListAdapter;

    public ListViewSwipeManager(BaseAdapter adapter) {
        super(adapter);
        mListAdapter = adapter;
    }

    @Override
    public void initSwipeLayout(View target, int position) {
        int resId = getSwipeLayoutId(position);
        ItemLayoutListener layoutListener = new ItemLayoutListener(position);
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }

        ItemSwipeListener swipeListener = new ItemSwipeListener(position);
        swipeLayout.addSwipeListener(swipeListener);
        swipeLayout.addOnLayoutListener(layoutListener);
        // The tag is keyed by the layout's resource id so that a recycled view can find its
        // listeners again.
        swipeLayout.setTag(resId, new ItemViewTag(position, swipeListener, layoutListener));

        mOpenLayouts.add(swipeLayout);
    }

    @Override
    public void refreshSwipeLayout(View target, int position) {
        int resId = getSwipeLayoutId(position);
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // This is null when initSwipeLayout never ran on this view, and the next line then throws.
        ItemViewTag tag = (ItemViewTag) swipeLayout.getTag(resId);
        tag.mSwipeListener.setPosition(position);
        tag.mLayoutListener.setPosition(position);
        tag.mPosition = position;
    }

    @Override
    public void bindSwipeLayout(View target, int position) {
        //We do nothing here, because we will handle open/close this event in the #initSwipeLayout
    }
}

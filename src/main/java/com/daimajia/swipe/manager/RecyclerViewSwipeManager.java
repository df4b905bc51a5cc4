/*
 * Does all swipe setup for RecyclerView items in bindSwipeLayout and leaves the other two hooks
 * empty. The first bind of an item view attaches listeners and a tag to its SwipeLayout. Later
 * binds of the same recycled view only retarget those listeners to the new adapter position.
 */
package com.daimajia.swipe.manager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

public class RecyclerViewSwipeManager extends SwipeItemManager {
    protected RecyclerView.Adapter mRecyclerAdapter2;

    public RecyclerViewSwipeManager(RecyclerView.Adapter adapter) {
        super(adapter);
        mRecyclerAdapter2 = adapter;
    }

    @Override
    public void initSwipeLayout(View target, int position) {
        // Reserved
    }

    @Override
    public void refreshSwipeLayout(View target, int position) {
        // Reserved
    }

    @Override
    public void bindSwipeLayout(View itemView , int position) {
        int resId = getSwipeLayoutId(position);
        // Created on every bind but attached only when the view has no tag yet.
        ItemLayoutListener layoutListener = new ItemLayoutListener(position);
        SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }

        // The tag also marks that listeners are already attached, which keeps rebinding from
        // adding duplicates.
        if (swipeLayout.getTag(resId) == null) {
            ItemSwipeListener swipeListener = new ItemSwipeListener(position);
            swipeLayout.addSwipeListener(swipeListener);
            swipeLayout.addOnLayoutListener(layoutListener);
            swipeLayout.setTag(resId, new ItemViewTag(position, swipeListener, layoutListener));
            mOpenLayouts.add(swipeLayout);
        } else {
            ItemViewTag tag = (ItemViewTag) swipeLayout.getTag(resId);
            tag.mSwipeListener.setPosition(position);
            tag.mLayoutListener.setPosition(position);
            tag.mPosition = position;
        }
    }
}

package com.daimajia.swipe.interfaces;

/**
 * Stand-in for AndroidSwipeLayout's SwipeAdapterInterface (daimajia, not served here): an adapter
 * whose rows hold a SwipeLayout.
 */
public interface SwipeAdapterInterface {

    /**
     * The id of the SwipeLayout inside the row at position.
     */
    int getSwipeLayoutResourceId(int position);
}

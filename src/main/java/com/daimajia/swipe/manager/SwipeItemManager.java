/*
 * Keeps track of which adapter positions have their swipe layout open, in one of two modes: Single
 * tracks one position, Multiple a set. openItem and closeItem change that state directly and
 * refresh the adapter so rows rebind. Gestures report changes through ItemSwipeListener, and
 * closeAllItems closes the registered layouts itself. On every layout pass ItemLayoutListener
 * snaps a layout open or closed from isOpen, which is how recycled views show their current
 * position's state.
 */
package com.daimajia.swipe.manager;

import android.view.View;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks the open swipe items of a list or recycler adapter.
 */
public abstract class SwipeItemManager implements SwipeItemMangerInterface {
    /**
     * Single is the default; setMode switches it and also discards all tracked state.
     */
    private Attributes.Mode mMode = Attributes.Mode.Single;
    /**
     * Sentinel stored in mOpenPosition when no item is open in Single mode.
     */
    public final int mNoPosition = -1;
    protected int mOpenPosition = mNoPosition;
    protected Set<Integer> mOpenPositions = new HashSet<>();
    /**
     * Subclasses add every SwipeLayout they set up, open or not, and getOpenLayouts() returns all of them.
     */
    protected Set<SwipeLayout> mOpenLayouts = new HashSet<>();
    protected BaseAdapter mBaseAdapter;
    protected RecyclerView.Adapter mRecyclerAdapter;

    /**
     * Each constructor rejects a null adapter or one that does not implement
     * SwipeAdapterInterface, and sets only its own adapter field.
     */
    public SwipeItemManager(BaseAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        mBaseAdapter = adapter;
    }

    public SwipeItemManager(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        mRecyclerAdapter = adapter;
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        // Positions tracked under the old mode do not carry over; everything starts closed, and
        // the registered layouts set is emptied too.
        mOpenPositions.clear();
        mOpenLayouts.clear();
        mOpenPosition = mNoPosition;
    }

    /**
     * Asks the adapter for the view id of the SwipeLayout at a position; subclasses use it both to
     * find the layout and as the key for its tag.
     */
    public int getSwipeLayoutId(int position) {
        if (mBaseAdapter != null) {
            return ((SwipeAdapterInterface) mBaseAdapter).getSwipeLayoutResourceId(position);
        } else if (mRecyclerAdapter != null) {
            return ((SwipeAdapterInterface) mRecyclerAdapter).getSwipeLayoutResourceId(position);
        } else {
            return -1;
        }
    }

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Multiple) {
            if (!mOpenPositions.contains(position)) {
                mOpenPositions.add(position);
            }
        } else {
            // Single mode simply overwrites the previous open position.
            mOpenPosition = position;
        }

        // Refreshing the adapter rebinds visible rows so their layout listeners apply the new
        // state.
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        } else if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeItem(int position) {
        if (mMode == Attributes.Mode.Multiple) {
            mOpenPositions.remove(Integer.valueOf(position));
        } else {
            // Closing any position other than the open one leaves Single-mode state unchanged.
            if (mOpenPosition == position) {
                mOpenPosition = mNoPosition;
            }
        }
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        } else if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout exclude) {
        // Only closes the views; tracked positions change through each layout's swipe listener
        // callbacks, if the layout fires them.
        for (SwipeLayout s : mOpenLayouts) {
            if (s != exclude)
                s.close();
        }
    }

    @Override
    public void closeAllItems() {
        // Unlike openItem and closeItem, this does not refresh the adapter; it closes every
        // registered layout directly.
        if (mMode == Attributes.Mode.Multiple) {
            mOpenPositions.clear();
        } else {
            mOpenPosition = mNoPosition;
        }
        for (SwipeLayout s : mOpenLayouts) {
            s.close();
        }
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mOpenLayouts.remove(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        if (mMode == Attributes.Mode.Multiple) {
            return new ArrayList<>(mOpenPositions);
        } else {
            // Single mode always returns one element, which is mNoPosition (-1) when nothing is
            // open.
            return Arrays.asList(mOpenPosition);
        }
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<>(mOpenLayouts);
    }

    @Override
    public boolean isOpen(int position) {
        if (mMode == Attributes.Mode.Multiple) {
            return mOpenPositions.contains(position);
        } else {
            return mOpenPosition == position;
        }
    }


    /**
     * Sets up the SwipeLayout of an item view.
     *
     * @param target ViewHolder#itemView(RecyclerView) or Itemview(ListView/GridView)
     */
    public abstract void initSwipeLayout(View target, int position);

    /**
     * 刷新布局
     */
    public abstract void refreshSwipeLayout(View target, int position);

    public abstract void bindSwipeLayout(View target, int position);

    /**
     * Handle swipe event
     */
    class ItemSwipeListener extends SimpleSwipeListener {
        /**
         * Adapter position this listener reports for; it is updated when the view is recycled to
         * another row.
         */
        private int mPosition;

        ItemSwipeListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Multiple) {
                mOpenPositions.remove(Integer.valueOf(mPosition));
            } else {
                mOpenPosition = mNoPosition;
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Closing the others as soon as a drag starts keeps at most one layout visually open
            // in Single mode.
            if (mMode == Attributes.Mode.Single) {
                SwipeItemManager.this.closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Multiple) {
                mOpenPositions.add(mPosition);
            } else {
                // The others are closed again on full open, and then the open position is
                // recorded.
                SwipeItemManager.this.closeAllExcept(layout);
                mOpenPosition = mPosition;
            }
        }

        public void setPosition(int position) {
            mPosition = position;
        }
    }

    class ItemLayoutListener implements SwipeLayout.OnLayout {
        private int mPosition;

        ItemLayoutListener(int position) {
            mPosition = position;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onLayout(SwipeLayout view) {
            // Reapplies the recorded state for this position on every layout pass, so a recycled
            // view never shows the previous row's open state.
            if (isOpen(mPosition)) {
                view.open(false, false);
            } else {
                view.close(false, false);
            }
        }
    }

    class ItemViewTag {
        ItemSwipeListener mSwipeListener;
        ItemLayoutListener mLayoutListener;
        /**
         * Position the tag was last bound to, kept alongside the two listeners that carry it.
         */
        int mPosition;

        ItemViewTag(int position, ItemSwipeListener swipeListener, ItemLayoutListener layoutListener) {
            mSwipeListener = swipeListener;
            mLayoutListener = layoutListener;
            mPosition = position;
        }
    }

}

/*
 * Finds child views of one root view by id and keeps them in a SparseArray of weak references, so
 * repeated lookups skip findViewById while the cache itself never keeps a view alive. A root must
 * be set, by inflation or setRootView, before any lookup.
 */
package com.elbevik.app.component.share.dialog.controller;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ViewFinder {
    private View rootView;
    private final SparseArray<WeakReference<View>> viewCache;

    public ViewFinder() {
        viewCache = new SparseArray<>();
    }

    public ViewFinder(Context context, int layoutResId) {
        this();
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied.
        this.rootView = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public <T extends View> T getView(int viewId) {
        WeakReference<View> viewRef = viewCache.get(viewId);
        View view = viewRef != null ? viewRef.get() : null;
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            // Missing ids are not cached and come back as null, which setText and setClickListener
            // ignore; the unchecked cast means a wrong view type fails at the caller's assignment.
            if (view != null) {
                viewCache.put(viewId, new WeakReference<View>(view));
            }
        }
        return (T) view;
    }
}

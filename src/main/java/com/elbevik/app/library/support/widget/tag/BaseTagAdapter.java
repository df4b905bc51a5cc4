/*
 * Keeps its own copy of the tag items and builds each tag view by inflating getLayoutId() and
 * letting bindView fill it, reusing convertView when the list passes one. setItems replaces the
 * whole list and notifies the registered observers, so attached views rebuild.
 */
package com.elbevik.app.library.support.widget.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tag adapters: each item is shown in a view inflated from getLayoutId() and filled by
 * bindView.
 */
public abstract class BaseTagAdapter<T> extends BaseAdapter implements FlowTagAdapter<T> {

    private final LayoutInflater inflater;
    /**
     * Private copy: later changes to a list passed to setItems don't show until setItems is called
     * again.
     */
    private final List<T> items = new ArrayList<>();

    public BaseTagAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The layout of one tag.
     */
    public abstract int getLayoutId();

    /**
     * Shows item in the tag view.
     */
    public abstract void bindView(View convertView, int position, T item);

    @Override
    public void setItems(List<T> items) {
        this.items.clear();
        // Null leaves the adapter empty.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't follow an item through setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
        }
        bindView(convertView, position, getItem(position));
        return convertView;
    }
}

/*
 * Supplies rows for an AdapterView from a list of items. getView asks the subclass for the row's
 * layout, then either inflates it or reuses a recycled row made from that same layout, and hands
 * the row to onInitView to fill. Each inflated row carries a RowViews tag holding its layout id
 * and a cache of child views. get(view, id) fills that cache as views are first asked for, so
 * later binds of the same row skip findViewById.
 */
package com.elbevik.app.library.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list and grid adapters over a list of items: a subclass gives the layout of a row
 * (getContentView) and fills it (onInitView), finding its views with get(view, id), which keeps
 * them with the row for reuse.
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;
    private final LayoutInflater inflater;

    public BaseDataAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseDataAdapter(Context context, List<T> dataList) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount never has to check for null.
        this.dataList = dataList != null ? dataList : new ArrayList<T>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The layout of the row at position.
     */
    public abstract int getContentView(int position);

    /**
     * Fills the row view for position.
     */
    public abstract void onInitView(View view, int position);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getContentView(position);
        // A recycled row is reused only when it was made from the same layout.
        if (convertView == null || !(convertView.getTag() instanceof RowViews)
                || ((RowViews) convertView.getTag()).layoutId != layoutId) {
            // attachToRoot is false because the AdapterView attaches the row itself; parent only
            // supplies the layout params.
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setTag(new RowViews(layoutId));
        }
        onInitView(convertView, position);
        return convertView;
    }

    /**
     * The view of the given id in a row, looked up once per row.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V get(View view, int id) {
        Object tag = view.getTag();
        if (!(tag instanceof RowViews)) {
            // A view that getView did not make has no RowViews tag, so it is searched on every
            // call.
            return (V) view.findViewById(id);
        }
        SparseArray<View> views = ((RowViews) tag).views;
        View child = views.get(id);
        // A stored null reads the same as an absent key, so an id that is missing from the row is
        // searched again on every call.
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (V) child;
    }

    /**
     * The layout a row was made from and the views found in it.
     */
    private static class RowViews {
        final int layoutId;
        final SparseArray<View> views = new SparseArray<>();

        RowViews(int layoutId) {
            this.layoutId = layoutId;
        }
    }
}

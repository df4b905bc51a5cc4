/*
 * Subclasses create the holders and override bindData. onBindViewHolder looks the item up by
 * position, binds it and, when a listener is set, attaches a click handler that reports that row's
 * item. The holder's id cache lets bindData fetch child views without searching the row again on
 * each bind.
 */
package com.elbevik.app.klxt.teacher.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a list of items: each row's holder is filled by bindData(holder, item), and a
 * row tap can go to an OnItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewAdapter.SparseArrayViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * Read on every bind and count; a null list shows zero rows, but a bind needs a non-null list
     * that holds the position.
     */
    protected List<T> data;
    protected OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerViewAdapter(List<T> data) {
        this.data = data;
    }

    protected void bindData(VH holder, T item) {
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Captured as final, so a tap reports the item bound here even if the list changes later.
        final T item = data.get(position);
        bindData(holder, item);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, so an adapter built with a null list shows nothing instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Only rows bound after this call get the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    /**
     * A holder that finds each child view once and keeps it.
     */
    public static class SparseArrayViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public SparseArrayViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // The first lookup of an id searches the row's view tree; the result is stored
                // under that id so later binds reuse it.
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}

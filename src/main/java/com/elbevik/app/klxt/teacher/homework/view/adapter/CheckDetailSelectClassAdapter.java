/*
 * Shows classes as check boxes whose checked state mirrors each WinChoosableItem's flag. A tap
 * only reports the item and its list index to the OnClassSelectListener. Checked states change
 * through updateSelection, which checks the items whose code matches the given one, unchecks the
 * rest and redraws every row.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.homework.R;

import java.util.List;

public class CheckDetailSelectClassAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    private OnClassSelectListener onClassSelectListener;

    public CheckDetailSelectClassAdapter(Context context, List<WinChoosableItem> names) {
        super(names);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object data) {
        bindClassItem((ViewHolder) holder, (WinChoosableItem) data);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_recycler_item_single_select_class, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    protected void bindClassItem(final ViewHolder holder, final WinChoosableItem item) {

        // indexOf returns the first equal item, or -1 if the item is not in the list.
        final int position = data.indexOf(item);

        holder.checkBox.setText(item.getName());
        // The check box is set from the model on every bind, so recycled rows show the stored
        // state rather than their last tapped one.
        holder.checkBox.setChecked(item.isChecked());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClassSelectListener != null) {
                         onClassSelectListener.onClassSelect(item, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnClassSelectListener listener) {
        this.onClassSelectListener = listener;
    }

    /**
     * info.getCode() must not be null. Every item whose code equals it is checked, so duplicate
     * codes leave several items checked, and notifyDataSetChanged rebinds all rows to show the new
     * states.
     */
    public void updateSelection(WinChoosableItem info) {
        for (WinChoosableItem item : (List<WinChoosableItem>) data) {
            item.setChecked(info.getCode().equals(item.getCode()));
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends SparseArrayViewHolder {
        View rootView = getView(R.id.layout_root);
        /**
         * Looked up in a field initializer, which runs once per holder right after the super
         * constructor.
         */
        CheckBox checkBox = (CheckBox) getView(R.id.cb_class_name);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnClassSelectListener {
        void onClassSelect(WinChoosableItem item, int position);
    }

}

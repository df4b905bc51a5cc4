/*
 * Shows WinChoosableItem entries with a name and an optional checkbox, and keeps a separate
 * selectedItems list that is changed through selectItem, deselectItem and selectAll. bindView
 * reflects each item's own checked flag in the checkbox, while the selection queries read only
 * selectedItems. The two stay in step only where selectAll updates both. Row taps change nothing
 * here; they only forward the position to an OnClassSelectListener.
 */
package com.elbevik.app.klxt.teacher.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;

import java.util.ArrayList;
import java.util.List;

public class SelectClassAdapter extends BaseRecyclerViewAdapter<WinChoosableItem, SelectClassAdapter.ViewHolder> {

    private boolean showCheckBox;

    /**
     * Holds references to items from data, not copies; setSelectedItems replaces this list with
     * the caller's own list, which later calls then modify.
     */
    private List<WinChoosableItem> selectedItems = new ArrayList<>();
    private Context context;
    private OnClassSelectListener classSelectListener;

    @Override
    protected void bindData(ViewHolder holder, WinChoosableItem item) {
        bindView((ViewHolder) holder, (WinChoosableItem) item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public SelectClassAdapter(Context mContext, List<WinChoosableItem> mData, boolean showCheckBox) {
        super(mData);
        this.context = mContext;
        this.showCheckBox = showCheckBox;
    }

    protected void bindView(ViewHolder holder, final WinChoosableItem item) {
        // The position comes from the item's index in data because bindData is handed only the
        // item; it is fixed at bind time for the click listener.
        final int position = data.indexOf(item);
        holder.nameText.setText(item.getName());
        if (!showCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        holder.checkBox.setChecked(item.isChecked());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classSelectListener != null) {
                    classSelectListener.onClassChecked(position);
                }
            }
        });
    }

    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_list_item_select_class, parent, false);
        return new ViewHolder(view);
    }


    public void setOnItemClickListener(OnClassSelectListener listener) {
        this.classSelectListener = listener;
    }

    public List<WinChoosableItem> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(List<WinChoosableItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * Changes only selectedItems; the item's checked flag shown by bindView is left as it was.
     */
    public void selectItem(int position) {
        selectedItems.add(data.get(position));
    }

    /**
     * Removes the first entry equal to the item at that data position; nothing happens if it was
     * not selected.
     */
    public void deselectItem(int position) {
        selectedItems.remove(data.get(position));
    }

    /**
     * Sets every item's checked flag and rebuilds selectedItems to match: either all of data in
     * data order, or empty.
     */
    public void selectAll(boolean selectState) {
        if (selectState) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setChecked(true);
            }
            selectedItems.clear();
            selectedItems.addAll(data);
        } else {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setChecked(false);
            }
            selectedItems.clear();
        }
    }

    /**
     * Joins the codes of selectedItems in list order with a | between entries and none after the
     * last; e.g. codes A, B, C give A|B|C, and an empty selection gives an empty string.
     */
    public String getSelectedCodes() {
        StringBuilder sb = new StringBuilder();
        for (WinChoosableItem item : selectedItems) {
            sb.append(item.getCode());
            if (selectedItems.indexOf(item) != selectedItems.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Same joining rule as getSelectedCodes, applied to names.
     */
    public String getSelectedNames() {
        StringBuilder sb = new StringBuilder();
        for (WinChoosableItem item : selectedItems) {
            sb.append(item.getName());
            if (selectedItems.indexOf(item) != selectedItems.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }


    public static class ViewHolder extends SparseArrayViewHolder {

        TextView nameText;
        CheckBox checkBox;
        View contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) getView(R.id.tv_homework_class_name);
            checkBox = (CheckBox) getView(R.id.cb_homework_class);
            contentLayout = getView(R.id.layout_content);
        }
    }

    public interface OnClassSelectListener {
        void onClassChecked(int position);
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
}

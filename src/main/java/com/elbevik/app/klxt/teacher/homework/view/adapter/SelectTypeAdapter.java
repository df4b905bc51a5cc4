/*
 * Shows the homework task types so one can be picked, and marks the row whose index equals
 * selectedIndex. A tap only reports that row's index to the OnTypeSelectListener. The adapter
 * never moves the mark itself, so its owner calls setSelectedIndex and then refreshes the list.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;

import java.util.List;

public class SelectTypeAdapter extends BaseRecyclerViewAdapter<HomeworkTaskType, SelectTypeAdapter.ViewHolder> {
    private OnTypeSelectListener typeSelectListener;
    private int selectedIndex;

    private Context context;

    public SelectTypeAdapter(Context context, List<HomeworkTaskType> dataList, int selectedIndex) {
        super(dataList);
        this.selectedIndex = selectedIndex;
        this.context = context;
    }

    @Override
    protected void bindData(ViewHolder holder, HomeworkTaskType item) {
        bindType(holder, item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.homework_recycler_item_mission_select_type, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindType(ViewHolder holder, HomeworkTaskType item) {
        final int position = data.indexOf(item);
        // The type's value is used directly as the drawable resource for its icon.
        holder.icon.setImageResource(item.getValue());
        holder.nameText.setText(item.getName());
        holder.descText.setText(item.getDesc());
        // The index comes from indexOf. With the list [A, B, C] and selectedIndex 1, only B shows
        // the selected mark.
        holder.selectedIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSelectListener != null) {
                    typeSelectListener.onTypeSelected(position);
                }
            }
        });
    }

    public void setTypeSelectListener(OnTypeSelectListener typeSelectListener) {
        this.typeSelectListener = typeSelectListener;
    }

    /**
     * Only stores the index; rows redraw after a notify call.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(int position);
    }


    public static class ViewHolder extends BaseRecyclerViewAdapter.SparseArrayViewHolder {
        ImageView selectedIcon;
        ImageView icon;
        TextView nameText;
        TextView descText;
        View container;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) getView(R.id.iv_icon);
            selectedIcon = (ImageView) getView(R.id.iv_selected);
            nameText = (TextView) getView(R.id.tv_name);
            descText = (TextView) getView(R.id.tv_desc);
            container = getView(R.id.ll_mission_select);
        }
    }
}

/*
 * Lists students for a homework check, with the first list element bound by bindFirstItem and
 * every other element by bindNormalItem. The first row shows the user id and last read date in the
 * score and time columns, with smaller grey text, no arrow and a disabled white row. A row's index
 * is found by looking the student up in the adapter's data list, and that same index drives text
 * styling and is passed with the student to the OnStudentClickListener on a tap.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;

import java.util.List;

public class CheckStudentAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    private OnStudentClickListener onItemClickListener;

    public CheckStudentAdapter(Context context, List<CheckDetailStudentInfo> students) {
        super(students);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object data) {
        bindStudent((ViewHolder) holder, (CheckDetailStudentInfo) data);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_recycler_item_homework_check_student, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    protected void bindStudent(ViewHolder holder, final CheckDetailStudentInfo student) {

        // indexOf returns the first equal element; a student not found gets -1 and is bound as a
        // normal row.
        final int position = data.indexOf(student);

        // These texts are set again by bindFirstItem or bindNormalItem, which decide the final
        // score and time columns.
        holder.nameView.setText(student.getTrueName());
        holder.scoreView.setText("" + student.getScore());
        holder.useTimeView.setText(student.getReadTime());

        if (position == 0) {
            bindFirstItem(holder, student);
        } else {
            bindNormalItem(holder, student);
        }

        holder.nameView.setTextSize(getTextSize(position));
        holder.nameView.setTextColor(getTextColor(position));
        holder.scoreView.setTextSize(getTextSize(position));
        holder.scoreView.setTextColor(getTextColor(position));
        holder.useTimeView.setTextSize(getTextSize(position));
        holder.useTimeView.setTextColor(getTextColor(position));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onStudentClick(student, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnStudentClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void bindFirstItem(ViewHolder holder, CheckDetailStudentInfo info) {
        holder.arrowView.setVisibility(View.INVISIBLE);
        holder.rootView.setBackgroundResource(R.color.white);
        // Disabling the first row keeps it from responding to the click listener set in
        // bindStudent.
        holder.rootView.setEnabled(false);
        holder.nameView.setText(info.getTrueName());
        holder.scoreView.setText(info.getUserId());
        holder.useTimeView.setText(info.getLastReadDate());
    }

    private void bindNormalItem(ViewHolder holder, CheckDetailStudentInfo info) {
        holder.arrowView.setVisibility(View.VISIBLE);
        // Re-enables the row and restores the arrow, since a recycled holder may last have been
        // bound as the first row.
        holder.rootView.setBackgroundResource(R.drawable.common_list_item_bg);
        holder.rootView.setEnabled(true);
        holder.nameView.setText(info.getTrueName());
        holder.scoreView.setText("" + info.getScore());
        holder.useTimeView.setText(info.getReadTime());
    }

    private int getTextColor(int position) {
        return position == 0 ? ContextCompat.getColor(context, R.color.common_color_999999) : ContextCompat.getColor(context, R.color.common_color_000000);
    }

    private float getTextSize(int position) {
        // Sizes are in sp: 12 for the first row and 16 for all others.
        return position == 0 ? 12.0f : 16.0f;
    }

    /**
     * Field initializers run after super(itemView), so each child view is looked up once per
     * holder.
     */
    public static class ViewHolder extends SparseArrayViewHolder {
        View rootView = getView(R.id.layout_root);
        TextView nameView = (TextView) getView(R.id.tv_name);
        TextView scoreView = (TextView) getView(R.id.tv_score);
        TextView useTimeView = (TextView) getView(R.id.tv_use_time);
        ImageView arrowView = (ImageView) getView(R.id.iv_arrow);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnStudentClickListener {
        void onStudentClick(CheckDetailStudentInfo student, int position);
    }
}

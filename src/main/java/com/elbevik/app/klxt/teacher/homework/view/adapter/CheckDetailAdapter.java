/*
 * Lists students for a homework check, where the first list element is drawn unlike the rest, with
 * smaller grey text, no arrow, a white background and a disabled row. That first row shows the
 * user id and last read date in the score and time columns. Each bind finds the row's index by
 * looking the student up in the adapter's data list, then picks content, styling, divider and
 * click state from that index. Taps on enabled rows report the student and that index to the
 * OnStudentClickListener.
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

public class CheckDetailAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    private OnStudentClickListener onItemClickListener;

    public CheckDetailAdapter(Context context, List<CheckDetailStudentInfo> students) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.homework_list_item_homework_check_detail, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    protected void bindStudent(final ViewHolder holder, final CheckDetailStudentInfo student) {
        // indexOf returns the first equal element, so equal entries share an index, and a student
        // not in the list gets -1 and is bound as a normal row.
        final int position = data.indexOf(student);

        if (position == 0) {
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.GONE);
            holder.rootView.setBackgroundResource(R.color.white);
            // Disabling the root keeps the first row from responding to the click listener set
            // below.
            holder.rootView.setEnabled(false);
            holder.nameView.setText(student.getTrueName());
            holder.scoreView.setText(student.getUserId());
            holder.useTimeView.setText(student.getLastReadDate());
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            // The divider is hidden on the last row, e.g. index 4 of a 5-row list.
            holder.lineView.setVisibility((position != data.size() - 1) ? View.VISIBLE : View.GONE);
            holder.rootView.setBackgroundResource(R.drawable.homework_list_item_home_bg);
            holder.rootView.setEnabled(true);
            holder.nameView.setText(student.getTrueName());
            holder.scoreView.setText("" + student.getScore());
            holder.useTimeView.setText(student.getReadTime());
        }

        // Sizes are in sp: 13 for the first row and 15 for the others, with grey versus black
        // text.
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
                    // Reports the index computed at bind time, not the holder's current adapter
                    // position.
                    onItemClickListener.onStudentClick(student, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnStudentClickListener listener) {
        this.onItemClickListener = listener;
    }

    private int getTextColor(int position) {
        return position == 0 ? ContextCompat.getColor(context, R.color.common_color_999999) : ContextCompat.getColor(context, R.color.common_color_000000);
    }

    private float getTextSize(int position) {
        return position == 0 ? 13.0f : 15.0f;
    }

    /**
     * Field initializers run right after super(itemView) returns, so each view is looked up once
     * per holder.
     */
    public static class ViewHolder extends SparseArrayViewHolder {
        View rootView = getView(R.id.layout_root);
        TextView nameView = (TextView) getView(R.id.tv_name);
        TextView scoreView = (TextView) getView(R.id.tv_score);
        TextView useTimeView = (TextView) getView(R.id.tv_use_time);
        ImageView arrowView = (ImageView) getView(R.id.iv_arrow);
        View lineView = getView(R.id.view_line);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnStudentClickListener {
        void onStudentClick(CheckDetailStudentInfo student, int position);
    }

}

/*
 * Binds answer-detail data to an expandable list. Each group row shows a dialogue's text and
 * average score, and each child row shows one student's name, total score and a play or pause
 * icon. A tap on a child's play icon is passed to the OnChildClickListener along with the view and
 * the group and child indexes. The play state comes from each student's isPlay flag, so the icon
 * changes only when that flag changes and the list is rebound.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuDetailInfo;

import java.util.List;

/**
 * 情景对话答题详情 Adapter
 */
public class SituationalDialogueAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<EngWorkAnswerDetailInfo> groups;
    /**
     * Optional callback for taps on the play icon. It may stay null, and then taps do nothing.
     */
    private OnChildClickListener listener;

    public interface OnChildClickListener{
        void onChildClick(View view, int groupIndex, int childIndex);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.listener=listener;
    }

    public SituationalDialogueAdapter(Context context, List<EngWorkAnswerDetailInfo> groups){
        this.context=context;
        this.groups=groups;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty, so the list asks for no group or child views.
        return groups==null?0:groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays 0 when either the group list or that group's student list is null.
        int count=0;
        if (groups!=null){
            List<EngWorkAnswerStuDetailInfo> students = groups.get(groupPosition).getAnswerDetailInfoStudentsList();
            if (students!=null){
                count=students.size();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=View.inflate(context, R.layout.homework_list_item_select_situation,null);
        }
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        TextView tvAverageScore = convertView.findViewById(R.id.tv_average_score);
        ImageView imgExpan = convertView.findViewById(R.id.img_expan);
        // groups is read without a null check here. This is only reached for positions below
        // getGroupCount, which is 0 when groups is null.
        EngWorkAnswerDetailInfo groupItem = groups.get(groupPosition);
        tvTitle.setText(groupItem.getText());
        // Appends the score unit character to the average, e.g. an average of 85 shows as "85分".
        tvAverageScore.setText(groupItem.getAverage()+"分");
        if (isExpanded){
            imgExpan.setImageResource(R.drawable.common_item_arrow_up);
        }else {
            imgExpan.setImageResource(R.drawable.common_arrow_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=View.inflate(context, R.layout.homework_list_item_select_situation_members,null);
        }
        TextView stuName = convertView.findViewById(R.id.tv_stu_name);
        TextView score = convertView.findViewById(R.id.tv_score);
        final ImageView imgPlay = convertView.findViewById(R.id.img_audio);
        LinearLayout layoutHeader = convertView.findViewById(R.id.layout_header);
        // Assumes the student list is non-null, which holds because getChildrenCount reports 0
        // children when it is null.
        EngWorkAnswerStuDetailInfo students = groups.get(groupPosition).getAnswerDetailInfoStudentsList().get(childPosition);
        stuName.setText(students.getTrueName());
        // Concatenating with "" gives a String, so setText(CharSequence) is used and not
        // setText(int), which would treat the score as a resource id.
        score.setText(students.getTotalScore()+"");
        // Shows the pause icon while this student's audio is marked as playing, and the play icon
        // otherwise.
        if (students.isPlay()) {
            imgPlay.setImageResource(R.drawable.homework_task_btn_pause);
        }else{
            imgPlay.setImageResource(R.drawable.homework_task_btn_play);
        }
        // The column header is shown only above the first child of each group.
        if (childPosition==0){
            layoutHeader.setVisibility(View.VISIBLE);
        }else {
            layoutHeader.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this row's final positions, replacing
        // any listener left from an earlier binding of the view.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it can be set after the rows are
                // already bound.
                if (SituationalDialogueAdapter.this.listener!=null) {
                    SituationalDialogueAdapter.this.listener.onChildClick(imgPlay,groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; only the play icon responds to taps.
        return false;
    }
}

/*
 * Shows classes as groups and their students as children for choosing recipients. Both levels use
 * the same row layout: child rows shift the checkbox and hide the arrow. The adapter only shows
 * checked state from WinChoosableItem.isChecked and SelClassStudent.isSelect and never changes it.
 * Every tap goes to ClassItemListener with positions, so the listener must update the models and
 * refresh the list before a tap shows. getGroup and getChild return null, so data is read from the
 * class list by position.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.common.model.SelClassStudent;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.homework.R;

import java.util.List;

/**
 * Description: 选择班级及学生ExpandableListAdapter
 */
public class SelClassAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<WinChoosableItem> classes;
    /**
     * Receives every class and student tap; when null, taps do nothing.
     */
    private ClassItemListener classStudentListener;

    public SelClassAdapter(Context context, List<WinChoosableItem> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getGroupCount() {
        // A null class list shows no groups.
        return classes == null ? 0 : classes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A class without a student list counts as having no children.
        return classes.get(groupPosition).getSelClassStudents() == null ? 0 : classes.get(groupPosition).getSelClassStudents().size();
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The same layout serves group rows and child rows.
            convertView = View.inflate(context, R.layout.common_list_item_select_class, null);
        }
        TextView tv_homework_class_name = (TextView) convertView.findViewById(R.id.tv_homework_class_name);
        CheckBox cb_homework_class = (CheckBox) convertView.findViewById(R.id.cb_homework_class);
        ImageView iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

        WinChoosableItem item = classes.get(groupPosition);
        tv_homework_class_name.setText(item.getName());
        // The checkbox reacts through a click listener, not a checked-change listener, so setting
        // its state here fires no callback.
        cb_homework_class.setChecked(item.isChecked());
        // The arrow points down while the group is expanded and right while it is collapsed.
        if (isExpanded) {
            iv_arrow.setImageResource(R.drawable.common_item_arrow_down);
        } else {
            iv_arrow.setImageResource(R.drawable.common_icon_right_tint);
        }
        // The arrow is made visible on every bind, which undoes the hiding done by child rows.
        iv_arrow.setVisibility(View.VISIBLE);
        // The checkbox reports onClassCheck, while the name and the arrow both report
        // onClassClick. The adapter itself neither expands groups nor changes selection.
        cb_homework_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classStudentListener != null) {
                    classStudentListener.onClassCheck(groupPosition);
                }
            }
        });
        tv_homework_class_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classStudentListener != null) {
                    classStudentListener.onClassClick(groupPosition);
                }
            }
        });
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classStudentListener != null) {
                    classStudentListener.onClassClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_list_item_select_class, null);
        }
        TextView tv_homework_class_name = (TextView) convertView.findViewById(R.id.tv_homework_class_name);
        CheckBox cb_homework_class = (CheckBox) convertView.findViewById(R.id.cb_homework_class);
        ImageView iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        // New layout params are set on each bind. The margins are raw pixels, not converted from
        // dp, and they indent the child checkbox.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 0, 1, 0);
        cb_homework_class.setLayoutParams(params);
        List<SelClassStudent> students = classes.get(groupPosition).getSelClassStudents();
        // getChildrenCount reports zero for a missing student list, so no child rows are asked for
        // then.
        if (students != null && students.size() > 0) {
            SelClassStudent student = students.get(childPosition);
            tv_homework_class_name.setText(student.getTrueName());
            cb_homework_class.setChecked(student.isSelect());
            iv_arrow.setVisibility(View.GONE);
        }
        // The checkbox and the name both report the same student through onStudentClick.
        cb_homework_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classStudentListener != null) {
                    classStudentListener.onStudentClick(groupPosition, childPosition);
                }
            }
        });
        tv_homework_class_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classStudentListener != null) {
                    classStudentListener.onStudentClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Gives the same value as getGroupCount, including zero for a null list.
     */
    public int getClassCount() {
        return classes == null ? 0 : classes.size();
    }

    public void setClassStudentListener(ClassItemListener classStudentListener) {
        this.classStudentListener = classStudentListener;
    }

    /**
     * Tap callbacks that get group and child positions; implementers update the models and refresh
     * the list.
     */
    public interface ClassItemListener {
        void onClassCheck(int groupPosition);

        void onClassClick(int groupPosition);

        void onStudentClick(int groupPosition, int childPosition);
    }

}

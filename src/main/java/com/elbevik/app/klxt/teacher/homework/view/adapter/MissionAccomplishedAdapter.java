/*
 * Binds each Accomplished record to one list row showing the class name and a
 * submitted-over-joined count. BaseListAdapter asks getContentView for the row layout and then
 * calls onInitView to fill it for each position.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.Accomplished;

import java.util.List;

public class MissionAccomplishedAdapter extends BaseListAdapter<Accomplished> {

    public MissionAccomplishedAdapter(Context context, List<Accomplished> list) {
        super(context, list);
    }

    @Override
    public int getContentView(int position) {
        return R.layout.homework_list_item_mission_accomplished;
    }

    @Override
    public void onInitView(View convertView, int position) {
        TextView classNameView = get(convertView, R.id.tv_class);
        TextView countView = get(convertView, R.id.tv_count);

        Accomplished info = getItem(position);
        classNameView.setText(info.getClassName());
        // Plain string concatenation, so 12 submitted out of 30 joined shows as "12/30".
        countView.setText(info.getSubmitCount() + "/" + info.getJoinUserCount());
    }
}

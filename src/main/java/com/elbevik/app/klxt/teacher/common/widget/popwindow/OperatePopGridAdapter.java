/*
 * Binds each InteractionType to one menu cell, made of a divider, an icon and a name, using the
 * item layout returned by getContentView.
 */
package com.elbevik.app.klxt.teacher.common.widget.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.enums.InteractionType;

import java.util.List;

public class OperatePopGridAdapter extends BaseListAdapter<InteractionType> {
    public OperatePopGridAdapter(Context context, List<InteractionType> list) {
        super(context, list);
    }

    @Override
    public int getContentView(int position) {
        return R.layout.common_grid_item_operate_pop;
    }

    @Override
    public void onInitView(View convertView, int position) {
        View line = get(convertView, R.id.line);
        ImageView ivIcon = (ImageView) get(convertView, R.id.iv_icon);
        TextView tvName = (TextView) get(convertView, R.id.tv_name);
        // 使用来自构造方法的数据
        InteractionType item = dataList.get(position);
        // The first cell's divider is hidden but still keeps its space in the layout.
        line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The item's value is used as a drawable resource id; 0 means no icon and falls back to
        // the default comment icon.
        int iconId = item.getValue();
        if (iconId != 0) {
            ivIcon.setImageResource(iconId);
        } else {
            ivIcon.setImageResource(R.drawable.common_btn_interaction_comment);
        }
        tvName.setText(item.getName());
    }
}

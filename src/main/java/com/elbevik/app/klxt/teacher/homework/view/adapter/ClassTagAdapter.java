/*
 * Shows each selected class as a tag chip with its class name, using the item layout returned by
 * getLayoutId. Every chip gets the same text colour, text size and rounded state background.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.widget.tag.BaseTagAdapter;

public class ClassTagAdapter extends BaseTagAdapter<SelectClass> {

    private Context context;
    private int padding;

    public ClassTagAdapter(Context context) {
        super(context);
        this.context = context;
        // 5dp is converted to pixels once and reused on every bind, e.g. 10 px at a density of
        // 2.0.
        this.padding = DisplayUtil.dp2px(context, 5.0F);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tag_item;
    }

    @Override
    public void bindView(View convertView, int position, SelectClass selectClass) {
        TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        tvTag.setTextColor(ContextCompat.getColor(context, R.color.common_nav_title_color));
        // A new state drawable is built on each bind, using the stored padding value and a pair of
        // colour resources for each state.
        tvTag.setBackground(ClickUtil.getStateShapeDrawable(context, 3, padding,
                R.color.common_color_666666, R.color.common_list_item_normal,
                R.color.common_color_666666, R.color.common_list_item_normal));
        tvTag.setTextSize(14.0F);
        tvTag.setText(selectClass.getClassName());
    }

}

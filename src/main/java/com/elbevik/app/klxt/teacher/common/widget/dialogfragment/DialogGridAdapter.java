/*
 * Grid adapter for CommonFragmentDialog's grid mode. Each cell binds an item's text and image
 * resource into the icon-and-title layout, and adds a top margin above the title when the item
 * asks for one. Cell views and their children come through BaseListAdapter's get helper.
 */
package com.elbevik.app.klxt.teacher.common.widget.dialogfragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.common.R;

import java.util.List;

public class DialogGridAdapter extends BaseListAdapter<DialogItemInfo>{
    /**
     * 构造函数
     */
    public DialogGridAdapter(Context mContext, List<DialogItemInfo> dataList) {
        super(mContext, dataList);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.common_grid_item_icon_title;
    }

    @Override
    public void onInitView(View v, int position) {
        TextView tvName = get(v, R.id.tv_name);
        ImageView ivIcon = get(v, R.id.iv_icon);
        DialogItemInfo item = getItem(position);
        tvName.setText(item.getText());
        ivIcon.setImageResource(item.getIamgValue());
        // The margin is passed as raw pixels. A value of 0 or less leaves the layout params
        // unchanged.
        if (item.getTaxtMargin() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvName.getLayoutParams());
            layoutParams.setMargins(0, item.getTaxtMargin(), 0, 0);
            tvName.setLayoutParams(layoutParams);
        }

    }
}

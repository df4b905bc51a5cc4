/*
 * Binds each DialogItemInfo to a bottom-action row for CommonFragmentDialog's list mode. It sets
 * the label, an optional text color, and a divider that is hidden only under the last row.
 */
package com.elbevik.app.klxt.teacher.common.widget.dialogfragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.common.R;

import java.util.List;

public class DialogListAdapter extends BaseListAdapter<DialogItemInfo> {
    /**
     * 构造函数
     */
    public DialogListAdapter(Context mContext, List<DialogItemInfo> dataList) {
        super(mContext, dataList);
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.common_list_item_action_bottom;
    }

    @Override
    public void onInitView(View v, int position) {
        TextView tvAction = get(v, R.id.tv_action_item);
        DialogItemInfo item = getItem(position);
        tvAction.setText(item.getText());
        // 0 keeps the layout's color. Otherwise the value is looked up as a color resource id.
        if(item.getTextColor() > 0){
            tvAction.setTextColor(context.getResources().getColor(item.getTextColor()));
        }
        View dividerItem = get(v, R.id.bottom_divider);
        // Visibility is set both ways because rows are reused, so a recycled former last row shows
        // its divider again.
        if(position == dataList.size()-1){
            dividerItem.setVisibility(View.GONE);
        }else {
            dividerItem.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows each choosable attendance item as one text row, coloured by whether it is checked, and
 * hides the bottom divider under the last row.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.util.AgreementTextUtils;

import java.util.List;

/*
 * Describtion：考勤 item adapter
 */
public class AttendanceTypeAdapter extends BaseListAdapter<WinChoosableItem> {

    private Context context;

    public AttendanceTypeAdapter(Context context, List<WinChoosableItem> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getContentView(int position) {
        return R.layout.homework_list_item_attendance_type;
    }

    @Override
    public void onInitView(View view, int position) {
        TextView tvType = (TextView) get(view, R.id.tv_type);
        WinChoosableItem info = dataList.get(position);
        tvType.setText(info.getName());
        // Both branches set a colour, so each call decides it from isChecked alone and no earlier
        // colour is left on the row.
        if (info.isChecked()){
            tvType.setTextColor(AgreementTextUtils.getColor(context, R.color.common_nav_action_color));
        }else {
            tvType.setTextColor(AgreementTextUtils.getColor(context, R.color.common_tab_normal_color));
        }

        View divider = get(view, R.id.bottom_divider);
        // Only the final row hides its divider: with 3 items, position 2 gets GONE while positions
        // 0 and 1 get VISIBLE.
        if (position==dataList.size() - 1){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Binds scoring grid cells. Each cell shows the item's code. A checked item is treated as scored:
 * its name is parsed as a number and shown as a whole-number score, coloured by ScoreColorUtil and
 * shown with a read count. An unchecked item shows a not-submitted label in red. Tapping the score
 * area passes the item and its position to the listener.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;

import java.util.List;

/**
 * Description: 阅读作业打分Adapter
 */
public class ScoreGridAdapter extends BaseListAdapter<WinChoosableItem> {

    /**
     * Can stay null, in which case taps on the score area are ignored.
     */
    private OnScoreItemClickListener clickListener;

    public ScoreGridAdapter(Context context, List<WinChoosableItem> datas) {
        super(context, datas);
    }

    @Override
    public int getContentView(int position) {
        return R.layout.homework_grid_item_reading_score;
    }

    @Override
    public void onInitView(View convertView, final int position) {
        TextView tvPager = (TextView) get(convertView, R.id.tv_pager);
        TextView tvScore = (TextView) get(convertView, R.id.tv_score);
        TextView tvCount = (TextView) get(convertView, R.id.tv_count);
        TextView tvScoreTip = (TextView) get(convertView, R.id.tv_score_tip);
        TextView tvNoSubmit = (TextView) get(convertView, R.id.tv_no_submit);
        View layoutScore = get(convertView, R.id.layout_score);
        final WinChoosableItem item = dataList.get(position);
        // 25dp is converted to pixels and passed to the background shape built below.
        int corner = DisplayUtil.dp2px(context, 25.0F);
        tvPager.setText(item.getCode());
        if (item.isChecked()) {
            // For checked items the name must hold a number, because it is parsed as a float here.
            float score_own = Float.parseFloat(item.getName());
            int scoreColor = ScoreColorUtil.getScoreColor(context, score_own);
            tvCount.setText(context.getString(R.string.homework_read_count, item.getCount()));
            // The cast cuts off the fraction, so "87.9" shows as 87, while the colour above uses
            // the full 87.9.
            tvScore.setText("" + (int) score_own);
            tvScoreTip.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.VISIBLE);
            tvNoSubmit.setVisibility(View.GONE);
            tvScore.setTextColor(scoreColor);
            tvScoreTip.setTextColor(scoreColor);
        } else {
            // Both branches set the visibility of the score, tip and not-submitted views, so a
            // recycled cell never shows both states.
            tvScore.setVisibility(View.GONE);
            tvScoreTip.setVisibility(View.GONE);
            tvNoSubmit.setVisibility(View.VISIBLE);
            tvNoSubmit.setTextColor(AgreementTextUtils.getColor(context, R.color.homework_score_red));
        }
        // A new background drawable is built and set on every bind.
        AgreementTextUtils.setBackground(layoutScore, ClickUtil.createShapeDrawable(context, 4, corner, R.color.common_color_e3e3e3, R.color.white));
        // The listener captures this cell's final item and position, and reads the listener field
        // only when the tap happens.
        layoutScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onScoreClick(item, position);
                }
            }
        });
    }

    public void setScoreClickListener(OnScoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the tapped item together with its grid position.
     */
    public interface OnScoreItemClickListener {
        void onScoreClick(WinChoosableItem item, int position);
    }

}

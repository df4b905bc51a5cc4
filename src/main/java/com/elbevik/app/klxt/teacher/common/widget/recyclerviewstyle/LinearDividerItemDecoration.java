/*
 * Draws a horizontal divider drawable under each attached child of a RecyclerView, inset on the
 * left by marginLeft and optionally skipping the first child.
 */
package com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.common.R;

public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int marginLeft;
    private boolean hasHeader;
    public LinearDividerItemDecoration(Context context) {
        // With only this constructor, marginLeft stays 0 and hasHeader stays false.
        mDivider = context.getResources().getDrawable(R.drawable.common_line_divider);
    }

    public LinearDividerItemDecoration(Context context, int marginLeft) {
        this(context);
        this.marginLeft = marginLeft;
    }

    public LinearDividerItemDecoration(Context context, int marginLeft, boolean hasHeader) {
        this(context);
        this.marginLeft = marginLeft;
        this.hasHeader = hasHeader;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            // i counts attached children, so with hasHeader the topmost laid-out child gets no
            // divider.
            if (hasHeader&&i==0){

            }else {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}

/*
 * Sets per-item offsets for a grid RecyclerView so columns get even spacing, with a separate
 * bottom-heavy scheme when comeFrom is "YouErAllFamilyAct". Otherwise each column's left and right
 * insets are split so any two neighbouring insets add up to spacing.
 */
package com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private String comeFrom;
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * spanCount must be positive, because getItemOffsets takes the position modulo it.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge,String comeFrom) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.comeFrom=comeFrom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildPosition(view); // item position
        int column = position % spanCount; // item column
        // This branch ignores spanCount and includeEdge. Every item gets spacing plus half as its
        // bottom inset (spacing 20 gives 30), and positions 2, 5, 8 and so on also get full left
        // and right insets.
        if ("YouErAllFamilyAct".equals(comeFrom)){
            if(position == 0){
                outRect.bottom = spacing+spacing/2;
            } else if (position % 3 == 2){//倒数第二列设置左右间距
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing+spacing/2;
            }else {
                outRect.bottom = spacing+spacing/2;
            }
        }else {
            if (includeEdge) {
                // With spanCount 3 and spacing 30, the columns get left/right insets of 30/10,
                // 20/20 and 10/30, so the outer edges and inner gaps are all 30. Integer division
                // truncates when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing -
                // column *
                // ((1f /
                // spanCount)
                // * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column +
                // 1) *
                // ((1f /
                // spanCount)
                // * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // The same case without edges gives 0/20, 10/10 and 20/0. Inner gaps stay 30, the
                // outer edges get nothing, and only rows after the first get a top inset.
                outRect.left = column * spacing / spanCount; // column *
                // ((1f / spanCount)
                // * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing
                // -
                // (column
                // +
                // 1)
                // *
                // ((1f
                // /
                // spanCount)
                // *
                // spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }



    }
}

/*
 * Shows a horizontal menu of InteractionType entries in a popup to the left of an anchor view and
 * reports taps back by item position. The constructor inflates the layout and binds the adapter
 * once. show() places the window and installs the click callback for that showing.
 */
package com.elbevik.app.klxt.teacher.common.widget.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.enums.InteractionType;
import com.elbevik.app.library.support.widget.HorizontalListView;

import java.util.List;

public class MyPopupWindow extends PopupWindow {

    private   Context context;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private HorizontalListView gvOperateMenu;
    List<InteractionType> operatePopItems;
    private OperatePopGridAdapter mAdapter;
    private LinearLayout linearLayout;

    /**
     * Receives the adapter position of the tapped menu item.
     */
    public interface OnclickListner {
        void onClick(int pos);
    }

    public MyPopupWindow(final Context context, int width, int height, List<InteractionType> list){
        this.context=context;
        this.operatePopItems=list;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        this.setWidth(width);
        this.setHeight(height);
        // A non-null background lets the popup dismiss on outside touches on older platform
        // versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow的View
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout
                .common_popup_menu, null);
        this.setContentView(linearLayout);
        // Must follow setContentView, because initView looks the list up inside linearLayout.
        initView();
    }
    private void initView() {
        gvOperateMenu = (HorizontalListView) linearLayout.findViewById(R.id.gv_operate_menu);
        mAdapter = new OperatePopGridAdapter(context, operatePopItems);
        gvOperateMenu.setAdapter(mAdapter);
    }

    public void show(View view, OnclickListner onclickListner){
        view.getLocationOnScreen(mLocation);
        // x is the anchor's left minus the popup width minus 10 px, and y centres the popup
        // vertically on the anchor. For example, an anchor at (500, 300) that is 40 high with a
        // 200x100 popup gives (290, 270). This assumes width and height were passed as pixel
        // sizes.
        showAtLocation(view, Gravity.NO_GRAVITY, mLocation[0] - getWidth() - 10, mLocation[1] -
                (getHeight() - view.getHeight()) / 2);
        // The listener is replaced on every show, so only the latest callback receives taps.
        gvOperateMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onclickListner.onClick(position);
            }
        });
    }

}

/*
 * Finds the refresh layout, the grid and the progress layout by id in a root view and assigns them
 * to the activity's fields; unbind clears them and detaches the binding.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SelBookResourceAct_ViewBinding implements Unbinder {
    private SelBookResourceAct target;

    /**
     * Uses the window's decor view as the root, so the content view must already be set.
     */
    public SelBookResourceAct_ViewBinding(SelBookResourceAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelBookResourceAct_ViewBinding(SelBookResourceAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has another type, so the layout
        // must contain all three views.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    }

    @Override
    public void unbind() {
        SelBookResourceAct target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.recyclerView = null;
        target.mProgressLayout = null;
    }
}

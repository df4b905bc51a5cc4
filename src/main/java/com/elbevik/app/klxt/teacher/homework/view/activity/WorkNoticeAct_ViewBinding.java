/*
 * Looks up WorkNoticeAct's refresh layout, progress layout and RecyclerView by id in a root view
 * and assigns them to its fields, then sets all three back to null on unbind. Each lookup is
 * required and typed, so a layout missing one of the ids fails at binding time. The
 * single-argument constructor takes the activity window's decor view as the root.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WorkNoticeAct_ViewBinding implements Unbinder {
    private WorkNoticeAct bindTarget;

    public WorkNoticeAct_ViewBinding(WorkNoticeAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public WorkNoticeAct_ViewBinding(WorkNoticeAct bindTarget, View source) {
        this.bindTarget = bindTarget;
        bindTarget.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        bindTarget.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
        bindTarget.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WorkNoticeAct bindTarget = this.bindTarget;
        // bindTarget doubles as the bound flag: after the first unbind it is null and any further
        // call throws.
        if (bindTarget == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
        this.bindTarget = null;

        bindTarget.mRefreshLayout = null;
        bindTarget.mProgressLayout = null;
        bindTarget.mRecyclerView = null;
    }
}

/*
 * Binds the activity's list, refresh layout and progress layout from its layout onto its fields,
 * and clears those fields again in unbind().
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AnswerSeeAct_ViewBinding implements Unbinder {
    private AnswerSeeAct act;

    public AnswerSeeAct_ViewBinding(AnswerSeeAct target) {
        // With no root given, the window's decor view is used as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public AnswerSeeAct_ViewBinding(AnswerSeeAct target, View source) {
        this.act = target;

        // ButterKnife's findRequiredViewAsType throws, naming the quoted field, when the id is
        // missing or the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    }

    @Override
    public void unbind() {
        AnswerSeeAct target = this.act;
        // act doubles as the "still bound" flag, so a second unbind() throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.act = null;

        target.recyclerView = null;
        target.mRefreshLayout = null;
        target.mProgressLayout = null;
    }
}

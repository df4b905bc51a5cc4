/*
 * Connects the three view fields of AchievementCheckAct to views found by id in its layout, and
 * clears them again on unbind. Binding must happen before the activity touches those fields, and
 * unbind may run only once.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AchievementCheckAct_ViewBinding implements Unbinder {
    private AchievementCheckAct target;

    /**
     * Searches the whole window decor view, so the ids must exist somewhere in the activity's
     * content.
     */
    public AchievementCheckAct_ViewBinding(AchievementCheckAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public AchievementCheckAct_ViewBinding(AchievementCheckAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view id is missing or has another type, so a layout
        // change breaks binding at once instead of leaving a null field.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    }

    @Override
    public void unbind() {
        AchievementCheckAct target = this.target;
        // A second unbind call throws, because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.recyclerView = null;
        target.mProgressLayout = null;
    }
}

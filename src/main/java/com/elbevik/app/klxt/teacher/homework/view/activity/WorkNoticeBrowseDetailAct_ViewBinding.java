/*
 * Assigns WorkNoticeBrowseDetailAct's check label, tab layout and view pager from a root view by
 * id, each as a required view of the stated type, and nulls those three fields on unbind. Passing
 * only the activity binds against its window decor view.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.HackyViewPager;

public class WorkNoticeBrowseDetailAct_ViewBinding implements Unbinder {
    private WorkNoticeBrowseDetailAct bindTarget;

    public WorkNoticeBrowseDetailAct_ViewBinding(WorkNoticeBrowseDetailAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public WorkNoticeBrowseDetailAct_ViewBinding(WorkNoticeBrowseDetailAct bindTarget, View source) {
        this.bindTarget = bindTarget;
        bindTarget.tvCheck = Utils.findRequiredViewAsType(source, R.id.tv_mission_check, "field 'tvCheck'", TextView.class);
        bindTarget.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", TabLayout.class);
        bindTarget.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", HackyViewPager.class);
    }

    @Override
    public void unbind() {
        WorkNoticeBrowseDetailAct bindTarget = this.bindTarget;
        // Guards against a second unbind: the target reference is cleared right after this check,
        // so a repeat call finds null and throws.
        if (bindTarget == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
        this.bindTarget = null;

        bindTarget.tvCheck = null;
        bindTarget.layoutTitle = null;
        bindTarget.vpContainer = null;
    }
}

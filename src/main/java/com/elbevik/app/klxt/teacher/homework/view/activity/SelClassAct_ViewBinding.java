/*
 * Binds SelClassAct's four view fields by resource id from a source view, and Utils fails when a
 * required view is missing or has the wrong type. The single-argument constructor uses the
 * activity window's decor view as the source. unbind nulls the same fields and clears the target.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CustomExpandableListView;

public class SelClassAct_ViewBinding implements Unbinder {
    private SelClassAct target;

    public SelClassAct_ViewBinding(SelClassAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelClassAct_ViewBinding(SelClassAct target, View source) {
        this.target = target;

        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
        target.exlvSelectClasses = Utils.findRequiredViewAsType(source, R.id.exlv_select_classes, "field 'exlvSelectClasses'", CustomExpandableListView.class);
        target.cbAllClass = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'cbAllClass'", CheckBox.class);
        target.layoutSelectAll = Utils.findRequiredView(source, R.id.layout_select_class_all, "field 'layoutSelectAll'");
    }

    @Override
    public void unbind() {
        SelClassAct target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressLayout = null;
        target.exlvSelectClasses = null;
        target.cbAllClass = null;
        target.layoutSelectAll = null;
    }
}

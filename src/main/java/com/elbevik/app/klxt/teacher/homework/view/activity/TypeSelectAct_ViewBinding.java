/*
 * Binds TypeSelectAct's lvType field to the RecyclerView with id recyclerview inside a root view,
 * and clears it again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;

public class TypeSelectAct_ViewBinding implements Unbinder {
    private TypeSelectAct bindTarget;

    public TypeSelectAct_ViewBinding(TypeSelectAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public TypeSelectAct_ViewBinding(TypeSelectAct bindTarget, View source) {
        this.bindTarget = bindTarget;
        bindTarget.lvType = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'lvType'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TypeSelectAct bindTarget = this.bindTarget;
        // bindTarget is nulled on the first unbind, so a second call fails here instead of passing
        // silently.
        if (bindTarget == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
        this.bindTarget = null;

        bindTarget.lvType = null;
    }
}

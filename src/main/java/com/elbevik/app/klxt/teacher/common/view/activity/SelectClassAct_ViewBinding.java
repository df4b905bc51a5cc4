/*
 * Fills the four view fields of SelectClassAct by id from a root view and sets them back to null
 * on unbind. The one-argument constructor uses the window's decor view as that root, and a missing
 * required view makes the lookup throw.
 */
package com.elbevik.app.klxt.teacher.common.view.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;

public class SelectClassAct_ViewBinding implements Unbinder {
  private SelectClassAct target;

  public SelectClassAct_ViewBinding(SelectClassAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectClassAct_ViewBinding(SelectClassAct target, View source) {
    this.target = target;

    target.cbAllClass = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'cbAllClass'", CheckBox.class);
    target.layoutSelectAll = Utils.findRequiredView(source, R.id.layout_select_class_all, "field 'layoutSelectAll'");
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectClassAct target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAllClass = null;
    target.layoutSelectAll = null;
    target.mProgressLayout = null;
    target.mRecyclerView = null;
  }
}

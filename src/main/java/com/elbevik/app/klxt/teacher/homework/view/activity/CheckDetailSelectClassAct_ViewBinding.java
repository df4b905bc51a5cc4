/*
 * Fills the select-class screen's refresh layout, progress layout and list from its view tree, and
 * clears them again in unbind. Each lookup throws if its id is missing or has the wrong type.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CheckDetailSelectClassAct_ViewBinding implements Unbinder {
  private CheckDetailSelectClassAct target;

  /**
   * Uses the decor view, so the activity's content must already be set.
   */
  public CheckDetailSelectClassAct_ViewBinding(CheckDetailSelectClassAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckDetailSelectClassAct_ViewBinding(CheckDetailSelectClassAct target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CheckDetailSelectClassAct target = this.target;
    // Throws on a second unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mProgressLayout = null;
    target.mRecyclerView = null;
  }
}

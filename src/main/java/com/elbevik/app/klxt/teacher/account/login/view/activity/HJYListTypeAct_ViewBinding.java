/*
 * Binds the three views HJYListTypeAct uses, the recycler view, the refresh layout and the
 * progress layout, by ID into its fields, and clears them again on unbind. The one-argument
 * constructor looks them up under the window's decor view.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HJYListTypeAct_ViewBinding implements Unbinder {
  private HJYListTypeAct target;

  public HJYListTypeAct_ViewBinding(HJYListTypeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public HJYListTypeAct_ViewBinding(HJYListTypeAct target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    HJYListTypeAct target = this.target;
    // A second unbind throws, because the first unbind clears target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
  }
}

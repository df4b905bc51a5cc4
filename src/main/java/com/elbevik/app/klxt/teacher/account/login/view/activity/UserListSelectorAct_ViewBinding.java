/*
 * Looks up recyclerView, mRefreshLayout and mProgressLayout in UserListSelectorAct by id and
 * throws if one is absent or of the wrong type. unbind clears them once and throws on a second
 * call. There are no click listeners to detach.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserListSelectorAct_ViewBinding implements Unbinder {
  private UserListSelectorAct target;

  public UserListSelectorAct_ViewBinding(UserListSelectorAct target) {
    // Searching from the decor view covers the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public UserListSelectorAct_ViewBinding(UserListSelectorAct target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    UserListSelectorAct target = this.target;
    // target becomes null after the first unbind, which makes a second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
  }
}

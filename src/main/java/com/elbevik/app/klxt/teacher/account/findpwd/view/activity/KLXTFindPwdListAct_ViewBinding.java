/*
 * Connects KLXTFindPwdListAct to its layout: finds the account RecyclerView and the Next button by
 * resource id and assigns them to the activity's fields. unbind sets both fields back to null and
 * allows being called only once.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;

public class KLXTFindPwdListAct_ViewBinding implements Unbinder {
  private KLXTFindPwdListAct target;

  public KLXTFindPwdListAct_ViewBinding(KLXTFindPwdListAct target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public KLXTFindPwdListAct_ViewBinding(KLXTFindPwdListAct target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.account_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    KLXTFindPwdListAct target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnNext = null;
  }
}

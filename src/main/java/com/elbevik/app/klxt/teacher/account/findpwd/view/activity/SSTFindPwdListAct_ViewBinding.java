/*
 * Looks up SSTFindPwdListAct's account RecyclerView and Next button by resource id and stores them
 * in the activity's fields. unbind nulls both fields again and may be called only once.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;

public class SSTFindPwdListAct_ViewBinding implements Unbinder {
  private SSTFindPwdListAct target;

  public SSTFindPwdListAct_ViewBinding(SSTFindPwdListAct target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SSTFindPwdListAct_ViewBinding(SSTFindPwdListAct target, View source) {
    this.target = target;

    target.accountRecyclerView = Utils.findRequiredViewAsType(source, R.id.account_recycler_view, "field 'accountRecyclerView'", RecyclerView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    SSTFindPwdListAct target = this.target;
    // Guards against a second unbind; the target reference is cleared first so that later calls
    // fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountRecyclerView = null;
    target.btnNext = null;
  }
}

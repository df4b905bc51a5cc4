/*
 * Binds and releases FindInputNewPassAct's four views. The constructors look up each view by id
 * under the given root, which is the window decor view by default, and assign it to the activity's
 * fields; they fail if a view is missing or of the wrong type. unbind nulls those fields and the
 * stored target.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.library.support.widget.ClearEditText;

public class FindInputNewPassAct_ViewBinding implements Unbinder {
  private FindInputNewPassAct target;

  public FindInputNewPassAct_ViewBinding(FindInputNewPassAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindInputNewPassAct_ViewBinding(FindInputNewPassAct target, View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.et_new_pass, "field 'etPass'", ClearEditText.class);
    target.etRepeatPass = Utils.findRequiredViewAsType(source, R.id.et_repeat_new_pass, "field 'etRepeatPass'", ClearEditText.class);
    target.btnUpdatePwd = Utils.findRequiredViewAsType(source, R.id.btn_update_pwd, "field 'btnUpdatePwd'", Button.class);
  }

  @Override
  public void unbind() {
    FindInputNewPassAct target = this.target;
    // Because target is cleared just below, a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
    target.etPass = null;
    target.etRepeatPass = null;
    target.btnUpdatePwd = null;
  }
}

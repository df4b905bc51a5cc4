/*
 * Connects PasswordChangeAct to its layout. It looks up the three password fields and their three
 * input wrappers in the given root and stores them in the activity. unbind clears them and can run
 * only once.
 */
package com.elbevik.app.klxt.teacher.account.view.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.elbevik.app.klxt.teacher.account.R;

public class PasswordChangeAct_ViewBinding implements Unbinder {
  private PasswordChangeAct target;

  public PasswordChangeAct_ViewBinding(PasswordChangeAct target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PasswordChangeAct_ViewBinding(PasswordChangeAct target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or has the wrong type; the text names the
    // field in that error.
    target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_old, "field 'etOldPwd'", EditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_new, "field 'etNewPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'etConfirmPwd'", EditText.class);
    target.tilOldPass = Utils.findRequiredViewAsType(source, R.id.til_old_pass, "field 'tilOldPass'", TextInputLayout.class);
    target.tilNewPass = Utils.findRequiredViewAsType(source, R.id.til_new_pass, "field 'tilNewPass'", TextInputLayout.class);
    target.tilSurePass = Utils.findRequiredViewAsType(source, R.id.til_sure_pass, "field 'tilSurePass'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    PasswordChangeAct target = this.target;
    // target works as the bound flag; a second call to unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOldPwd = null;
    target.etNewPwd = null;
    target.etConfirmPwd = null;
    target.tilOldPass = null;
    target.tilNewPass = null;
    target.tilSurePass = null;
  }
}

/*
 * Binds FindPwdInputPhoneAct's four views by id under the given root, which is the window decor
 * view by default. It routes clicks on the send-code label and the next button to the activity's
 * onClick. The two clickable views are kept so unbind can detach their listeners; unbind also
 * nulls the activity fields and the target, and a second call throws IllegalStateException.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.library.support.widget.ClearEditText;

public class FindPwdInputPhoneAct_ViewBinding implements Unbinder {
  private FindPwdInputPhoneAct target;

  private View sendCodeView;

  private View nextView;

  public FindPwdInputPhoneAct_ViewBinding(FindPwdInputPhoneAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindPwdInputPhoneAct_ViewBinding(final FindPwdInputPhoneAct target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_account_phone, "field 'etPhone'", ClearEditText.class);
    View view;
    // Looking the view up untyped and then casting it keeps a plain View reference for attaching
    // and later removing the listener.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'sendCode' and method 'onClick'");
    target.sendCode = Utils.castView(view, R.id.tv_send_code, "field 'sendCode'", TextView.class);
    sendCodeView = view;
    // DebouncingOnClickListener drops clicks that follow another too closely; this is in addition
    // to the activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindPwdInputPhoneAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.sendCode = null;
    target.etCode = null;
    target.btnNext = null;

    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}

/*
 * Connects the phone-login activity to its layout: the constructor finds the code layout, the code
 * input, the check-code view, the phone input, the login button and the agreement checkbox in the
 * given root view and stores each on the activity. It then gives three views debounced click
 * listeners that all forward to the activity's onClick: the check-code view, the login button and
 * the switch-to-password entry. The one-argument constructor uses the window's decor view as that
 * root. unbind clears those activity fields and removes the three listeners, and may run only
 * once.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.library.support.widget.CheckCodeView;
import com.elbevik.app.library.support.widget.ClearEditText;

public class KLXTLoginByPhoneAct_ViewBinding implements Unbinder {
  private KLXTLoginByPhoneAct target;
  private View checkCodeClickView;
  private View btnLoginView;
  private View loginByPassView;

  public KLXTLoginByPhoneAct_ViewBinding(KLXTLoginByPhoneAct act) {
    this(act, act.getWindow().getDecorView());
  }

  public KLXTLoginByPhoneAct_ViewBinding(KLXTLoginByPhoneAct target,
      View view) {
    this.target = target;

    // Stored as a plain View because the activity only changes its visibility.
    target.layoutCode = Utils.findRequiredView(view, R.id.layout_code, "field 'layoutCode'");
    target.etCode = Utils.findRequiredViewAsType(view, R.id.et_code, "field 'etCode'", EditText.class);
    View view2;
    // One lookup serves both the checkCodeView field and its click listener; a tap regenerates the
    // code through the activity's onClick.
    view2 = Utils.findRequiredView(view, R.id.check_code_view, "field 'checkCodeView' and method 'onClick'");
    target.checkCodeView = Utils.castView(view2, R.id.check_code_view, "field 'checkCodeView'", CheckCodeView.class);
    checkCodeClickView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(view, R.id.et_login_phone, "field 'etPhone'", ClearEditText.class);
    view2 = Utils.findRequiredView(view, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view2, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cbChooseAgument = Utils.findRequiredViewAsType(view, R.id.cb_choose_agument, "field 'cbChooseAgument'", CheckBox.class);
    // This view gets a click listener but no field, so it is reachable afterwards only through
    // loginByPassView.
    view2 = Utils.findRequiredView(view, R.id.tv_login_by_pass, "method 'onClick'");
    loginByPassView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    KLXTLoginByPhoneAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the null check above.
    this.target = null;

    target.layoutCode = null;
    target.etCode = null;
    target.checkCodeView = null;
    target.etPhone = null;
    target.btnLogin = null;
    target.cbChooseAgument = null;

    // Listeners are removed so these views no longer call back into the unbound activity.
    checkCodeClickView.setOnClickListener(null);
    checkCodeClickView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    loginByPassView.setOnClickListener(null);
    loginByPassView = null;
  }
}

/*
 * Connects the password-login activity to its layout: the constructor looks up the username and
 * password inputs and the login button in the given root view and stores them on the target
 * activity, then attaches a debounced click listener to four views (login, forgot password and two
 * fast-login entries), each forwarding to the activity's single onClick, which tells them apart by
 * view id. The one-argument constructor uses the window's decor view as that root. unbind clears
 * those activity fields and detaches the listeners, and may run only once.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.library.support.widget.ClearEditText;

public class KLXTLoginByPassAct_ViewBinding implements Unbinder {
  private KLXTLoginByPassAct target;
  /**
   * These view references exist so that unbind can remove the listeners attached to them; the
   * activity keeps no field for three of these views.
   */
  private View btnLoginView;
  private View forgotPwdView;
  private View loginFastSstView;
  private View loginFastHjyView;

  public KLXTLoginByPassAct_ViewBinding(KLXTLoginByPassAct act) {
    this(act, act.getWindow().getDecorView());
  }

  public KLXTLoginByPassAct_ViewBinding(KLXTLoginByPassAct target,
      View view) {
    this.target = target;

    // If the id is missing or the view has the wrong type, this throws, and the description string
    // names the field in the message.
    target.etUsername = Utils.findRequiredViewAsType(view, R.id.et_login_username, "field 'etUsername'", ClearEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(view, R.id.et_login_password, "field 'etPassword'", ClearEditText.class);
    View view2;
    view2 = Utils.findRequiredView(view, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view2, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view2;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.btn_forgot_pwd, "method 'onClick'");
    forgotPwdView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.login_fast_sst, "method 'onClick'");
    loginFastSstView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.login_fast_hjy, "method 'onClick'");
    loginFastHjyView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    KLXTLoginByPassAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the null check above instead of touching
    // cleared fields.
    this.target = null;

    target.etUsername = null;
    target.etPassword = null;
    target.btnLogin = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    forgotPwdView.setOnClickListener(null);
    forgotPwdView = null;
    loginFastSstView.setOnClickListener(null);
    loginFastSstView = null;
    loginFastHjyView.setOnClickListener(null);
    loginFastHjyView = null;
  }
}

/*
 * Binds an SSTLoginAct to its layout. The constructor looks up etUsername, etPassword, btnLogin
 * and cbChooseAgument by id and stores them in the activity, and it sends clicks on the login
 * button, btn_forgot_pwd and tv_login_by_phone to the activity's one onClick method through
 * debouncing listeners. unbind undoes all of this once: it clears the fields, detaches the three
 * listeners and throws if it is called again.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.library.support.widget.ClearEditText;

public class SSTLoginAct_ViewBinding implements Unbinder {
  /**
   * This is set to null on the first unbind, and that null is how a second call is detected.
   */
  private SSTLoginAct target;

  /**
   * Held apart from target.btnLogin because unbind clears that field but still has to remove this
   * view's listener.
   */
  private View btnLoginView;

  /**
   * btn_forgot_pwd has no field in the activity, so this reference is the only way for unbind to
   * detach its listener.
   */
  private View forgotPwdView;

  private View loginByPhoneView;

  public SSTLoginAct_ViewBinding(SSTLoginAct target) {
    // Searching from the window's decor view finds any id in the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public SSTLoginAct_ViewBinding(final SSTLoginAct target, View source) {
    this.target = target;

    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_login_username, "field 'etUsername'", ClearEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'etPassword'", ClearEditText.class);
    View view;
    // The view is looked up once and used both as the btnLogin field and as the click source. The
    // description text names both uses in the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // The debouncing listener collapses rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cbChooseAgument = Utils.findRequiredViewAsType(source, R.id.cb_choose_agument, "field 'cbChooseAgument'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_forgot_pwd, "method 'onClick'");
    forgotPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_by_phone, "method 'onClick'");
    loginByPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SSTLoginAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.cbChooseAgument = null;

    // Removing each listener drops the anonymous class's hold on target, so the views no longer
    // keep the activity alive.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    forgotPwdView.setOnClickListener(null);
    forgotPwdView = null;
    loginByPhoneView.setOnClickListener(null);
    loginByPhoneView = null;
  }
}

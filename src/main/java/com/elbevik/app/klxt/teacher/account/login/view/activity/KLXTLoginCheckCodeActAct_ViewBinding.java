/*
 * Binds KLXTLoginCheckCodeActAct's views and clicks. The constructor looks up the header title,
 * code field and send button by id and writes them into the activity's fields. It then attaches
 * DebouncingOnClickListeners to send, back and call, each forwarding to target.onClick. The
 * clicked views are kept so unbind can detach their listeners later.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;

public class KLXTLoginCheckCodeActAct_ViewBinding implements Unbinder {
  private KLXTLoginCheckCodeActAct target;

  private View viewCallPhone;

  private View viewBack;

  private View viewSendCode;

  public KLXTLoginCheckCodeActAct_ViewBinding(KLXTLoginCheckCodeActAct target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public KLXTLoginCheckCodeActAct_ViewBinding(final KLXTLoginCheckCodeActAct target, View source) {
    this.target = target;

    View view;
    // The required-view helpers throw when an id is absent or has the wrong type, and the quoted
    // text names the failing binding in the message.
    target.tvHeadCenterTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_center_title, "field 'tvHeadCenterTitle'", TextView.class);
    target.etCcode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onClick'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_call_phone, "method 'onClick'");
    viewCallPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    KLXTLoginCheckCodeActAct target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadCenterTitle = null;
    target.etCcode = null;
    target.tvSendCode = null;

    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCallPhone.setOnClickListener(null);
    viewCallPhone = null;
  }
}

/*
 * Connects MeFragment to its layout. Each view is looked up by id in the source view, checked
 * against its expected type and stored in the fragment's fields, and the eleven tappable views get
 * listeners that all call MeFragment.onClick. The constructor does all of the binding at once and
 * unbind undoes it, so the two form a one-time pair per instance. References to the tapped views
 * are also kept here, apart from the fragment fields, because unbind must detach listeners even
 * from views the fragment does not store.
 */
package com.elbevik.app.klxt.teacher.account.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.library.support.widget.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind uses it to detect a second call.
   */
  private MeFragment target;

  /**
   * Each of these fields holds one tappable view only so unbind can remove its listener; several
   * of them, such as the personal-info row, have no matching field in MeFragment.
   */
  private View viewChangePassword;

  private View viewMall;

  private View viewVersion;

  private View viewPersonalInfo;

  private View viewExitLogin;

  private View viewAgreement;

  private View viewScan;

  private View viewCache;

  private View viewPolicy;

  private View viewComplaint;

  private View viewSettingLicense;

  /**
   * Each lookup throws if its id is missing from source or the view has the wrong type, so the
   * layout must contain every one of these ids.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    // tv_change_password serves both as a field and as a tap target, so it is found once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_change_password, "field 'tvChangePassword' and method 'onClick'");
    target.tvChangePassword = Utils.castView(view, R.id.tv_change_password, "field 'tvChangePassword'", TextView.class);
    viewChangePassword = view;
    // DebouncingOnClickListener filters rapid repeat taps before MeFragment.onClick applies its
    // own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mall, "field 'layoutMall' and method 'onClick'");
    // layoutMall is a plain View in the fragment, so no cast is needed here.
    target.layoutMall = view;
    viewMall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUserScore = Utils.findRequiredViewAsType(source, R.id.tv_user_score, "field 'tvUserScore'", TextView.class);
    target.tvVersionInfo = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersionInfo'", TextView.class);
    target.ivVersionTip = Utils.findRequiredViewAsType(source, R.id.iv_version_tip, "field 'ivVersionTip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_version, "field 'layoutVersion' and method 'onClick'");
    target.layoutVersion = Utils.castView(view, R.id.layout_version, "field 'layoutVersion'", LinearLayout.class);
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache, "field 'tvClearCache'", TextView.class);
    // From here on, views are bound only for taps; the message names just the method because no
    // fragment field receives them.
    view = Utils.findRequiredView(source, R.id.tv_personal_info, "method 'onClick'");
    viewPersonalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "method 'onClick'");
    viewExitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan, "method 'onClick'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cache, "method 'onClick'");
    viewCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onClick'");
    viewPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complaint, "method 'onClick'");
    viewComplaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_linces, "method 'onClick'");
    viewSettingLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Meant to run once after the constructor; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the check above fails on any later call.
    this.target = null;

    // Clears the ten view fields so the fragment stops holding the old views;
    // MeFragment.showCacheSize checks tvClearCache for null and skips its update after this.
    target.ivHead = null;
    target.tvName = null;
    target.tvGrade = null;
    target.tvChangePassword = null;
    target.layoutMall = null;
    target.tvUserScore = null;
    target.tvVersionInfo = null;
    target.ivVersionTip = null;
    target.layoutVersion = null;
    target.tvClearCache = null;

    // Removes each of the eleven listeners so the views no longer call back into the fragment.
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewMall.setOnClickListener(null);
    viewMall = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
    viewPersonalInfo.setOnClickListener(null);
    viewPersonalInfo = null;
    viewExitLogin.setOnClickListener(null);
    viewExitLogin = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewCache.setOnClickListener(null);
    viewCache = null;
    viewPolicy.setOnClickListener(null);
    viewPolicy = null;
    viewComplaint.setOnClickListener(null);
    viewComplaint = null;
    viewSettingLicense.setOnClickListener(null);
    viewSettingLicense = null;
  }
}

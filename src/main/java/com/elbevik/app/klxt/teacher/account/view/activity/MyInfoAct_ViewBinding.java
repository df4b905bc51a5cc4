/*
 * Connects MyInfoAct to its layout. It looks up each annotated view in the given root and stores
 * it in the activity's fields. It sends clicks on the head and gender rows to the activity's one
 * onClick handler through debouncing listeners. unbind clears those fields and listeners and can
 * run only once.
 */
package com.elbevik.app.klxt.teacher.account.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.library.support.widget.CircleImageView;

public class MyInfoAct_ViewBinding implements Unbinder {
  private MyInfoAct target;

  /**
   * Kept so that unbind can remove the click listeners from these exact views.
   */
  private View layoutHeadClick;
  private View layoutGenderClick;

  public MyInfoAct_ViewBinding(MyInfoAct target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MyInfoAct_ViewBinding(final MyInfoAct target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout; the text describes the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.layout_head, "field 'layoutHead' and method 'onClick'");
    target.layoutHead = Utils.castView(view, R.id.layout_head, "field 'layoutHead'", LinearLayout.class);
    layoutHeadClick = view;
    // The debouncing wrapper drops a click that follows another too closely, then forwards the
    // view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.layoutName = Utils.findRequiredViewAsType(source, R.id.layout_name, "field 'layoutName'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_gender, "field 'layoutGender' and method 'onClick'");
    target.layoutGender = Utils.castView(view, R.id.layout_gender, "field 'layoutGender'", LinearLayout.class);
    layoutGenderClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.layoutSchool = Utils.findRequiredViewAsType(source, R.id.layout_school, "field 'layoutSchool'", LinearLayout.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
  }

  @Override
  public void unbind() {
    MyInfoAct target = this.target;
    // target works as the bound flag; a second call to unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutHead = null;
    target.ivHead = null;
    target.layoutName = null;
    target.tvName = null;
    target.layoutGender = null;
    target.tvGender = null;
    target.layoutSchool = null;
    target.tvSchoolName = null;

    // Clearing the listeners drops the anonymous classes that hold the activity.
    layoutHeadClick.setOnClickListener(null);
    layoutHeadClick = null;
    layoutGenderClick.setOnClickListener(null);
    layoutGenderClick = null;
  }
}

/*
 * Fills the three views of MissionChooseStudentAct from its layout and clears them again. The
 * constructor looks each view up by id, and unbind empties the same fields, so views must not be
 * used after unbind.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.HackyViewPager;

public class MissionChooseStudentAct_ViewBinding implements Unbinder {
  private MissionChooseStudentAct target;

  @UiThread
  public MissionChooseStudentAct_ViewBinding(MissionChooseStudentAct target) {
    // Looks the views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MissionChooseStudentAct_ViewBinding(MissionChooseStudentAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and its
    // message names the field.
    target.tvCheck = Utils.findRequiredViewAsType(source, R.id.tv_mission_check, "field 'tvCheck'", TextView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", TabLayout.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", HackyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionChooseStudentAct target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCheck = null;
    target.layoutTitle = null;
    target.vpContainer = null;
  }
}

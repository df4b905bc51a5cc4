/*
 * Binds HomeWorkListAct's tab layout and pager to layout views by id and nulls them on unbind. The
 * one-argument constructor searches the activity's decor view.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.HackyViewPager;

public class HomeWorkListAct_ViewBinding implements Unbinder {
  private HomeWorkListAct target;

  public HomeWorkListAct_ViewBinding(HomeWorkListAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeWorkListAct_ViewBinding(HomeWorkListAct target, View source) {
    this.target = target;

    // ButterKnife throws if either id is missing or the found view is not of the expected type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", HackyViewPager.class);
  }

  @Override
  public void unbind() {
    HomeWorkListAct target = this.target;
    // Unbinding twice throws; the target reference is cleared before the view fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}

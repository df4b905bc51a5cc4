/*
 * Binds MainFrameAct's view pager and bottom navigation fields by id, throwing if either view is
 * missing or of the wrong type, and sets both fields back to null on unbind. The one-argument
 * constructor searches the activity's decor view. unbind may run only once: the target is cleared
 * first, so a second call throws.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.main.R;
import com.elbevik.app.library.support.widget.HackyViewPager;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class MainFrameAct_ViewBinding implements Unbinder {
  private MainFrameAct target;

  public MainFrameAct_ViewBinding(MainFrameAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainFrameAct_ViewBinding(MainFrameAct target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", HackyViewPager.class);
    target.bnve = Utils.findRequiredViewAsType(source, R.id.bnve, "field 'bnve'", BottomNavigationViewEx.class);
  }

  @Override
  public void unbind() {
    MainFrameAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.bnve = null;
  }
}

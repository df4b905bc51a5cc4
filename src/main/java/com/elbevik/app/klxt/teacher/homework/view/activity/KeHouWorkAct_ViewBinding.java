/*
 * Assigns KeHouWorkAct's progress bar and progress frame layout by id, casting each to its field
 * type. The one-argument constructor searches from the activity window's decor view; the error
 * text names the field. unbind clears both fields and drops the target, and calling it a second
 * time throws IllegalStateException.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;

public class KeHouWorkAct_ViewBinding implements Unbinder {
  private KeHouWorkAct target;

  public KeHouWorkAct_ViewBinding(KeHouWorkAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public KeHouWorkAct_ViewBinding(KeHouWorkAct target, View source) {
    this.target = target;

    target.pgWebView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'pgWebView'", ProgressBar.class);
    target.mProgressFrameLayout = Utils.findRequiredViewAsType(source, R.id.refresh_content, "field 'mProgressFrameLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    KeHouWorkAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pgWebView = null;
    target.mProgressFrameLayout = null;
  }
}

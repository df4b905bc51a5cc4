/*
 * Finds the expandable list and progress layout of a SituationalDialogueAct by id, assigns them to
 * its fields, and nulls them again on unbind.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CustomExpandableListView;

public class SituationalDialogueAct_ViewBinding implements Unbinder {
  private SituationalDialogueAct target;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set.
   */
  public SituationalDialogueAct_ViewBinding(SituationalDialogueAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SituationalDialogueAct_ViewBinding(SituationalDialogueAct target, View source) {
    this.target = target;

    // Throws, naming the quoted field, when the id is not found or the view is of another type.
    target.exlvSelectView = Utils.findRequiredViewAsType(source, R.id.exlv_select_classes, "field 'exlvSelectView'", CustomExpandableListView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    SituationalDialogueAct target = this.target;
    // Unbind may run only once; target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exlvSelectView = null;
    target.mProgressLayout = null;
  }
}

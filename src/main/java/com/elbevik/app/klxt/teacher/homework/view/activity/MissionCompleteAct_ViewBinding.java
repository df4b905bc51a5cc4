/*
 * Connects the mission completion screen to its layout. The constructor looks up the refresh
 * layout, progress frame, list and correction image by id and stores each in a field of the
 * activity. unbind() sets those same four fields back to null. The one-argument constructor
 * searches the window's decor view, so the content view must be set before binding.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MissionCompleteAct_ViewBinding implements Unbinder {
  private MissionCompleteAct target;

  public MissionCompleteAct_ViewBinding(MissionCompleteAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public MissionCompleteAct_ViewBinding(MissionCompleteAct target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different class, and the quoted
    // field name appears in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.imgCorrect = Utils.findRequiredViewAsType(source, R.id.img_correct, "field 'imgCorrect'", ImageView.class);
  }

  @Override
  public void unbind() {
    MissionCompleteAct target = this.target;
    // A null target means unbind() already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mProgressLayout = null;
    target.mRecyclerView = null;
    target.imgCorrect = null;
  }
}

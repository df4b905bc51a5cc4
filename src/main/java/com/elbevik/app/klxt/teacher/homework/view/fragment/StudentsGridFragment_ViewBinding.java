/*
 * Binds the five view fields of StudentsGridFragment from its layout and clears them again; the
 * constructor does the lookups, and unbind may run only once.
 */
package com.elbevik.app.klxt.teacher.homework.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CustomGridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class StudentsGridFragment_ViewBinding implements Unbinder {
  private StudentsGridFragment target;

  public StudentsGridFragment_ViewBinding(StudentsGridFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.tvFinished = Utils.findRequiredViewAsType(source, R.id.tv_mission_finished, "field 'tvFinished'", TextView.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_mission_remind, "field 'tvRemind'", TextView.class);
    target.gvStudent = Utils.findRequiredViewAsType(source, R.id.gv_data_list, "field 'gvStudent'", CustomGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    StudentsGridFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its fragment reference before the fragment's fields are nulled.
    this.target = null;

    target.tvFinished = null;
    target.tvRemind = null;
    target.gvStudent = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
  }
}

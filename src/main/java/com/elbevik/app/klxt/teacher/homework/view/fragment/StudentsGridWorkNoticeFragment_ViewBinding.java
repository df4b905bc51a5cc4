/*
 * Binds the same five view fields of StudentsGridWorkNoticeFragment from the shared grid layout
 * and clears them on unbind, which may run only once.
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

public class StudentsGridWorkNoticeFragment_ViewBinding implements Unbinder {
  private StudentsGridWorkNoticeFragment target;

  public StudentsGridWorkNoticeFragment_ViewBinding(StudentsGridWorkNoticeFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type; the quoted text names
    // the field in that message.
    target.tvFinished = Utils.findRequiredViewAsType(source, R.id.tv_mission_finished, "field 'tvFinished'", TextView.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_mission_remind, "field 'tvRemind'", TextView.class);
    target.gvStudent = Utils.findRequiredViewAsType(source, R.id.gv_data_list, "field 'gvStudent'", CustomGridView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    StudentsGridWorkNoticeFragment target = this.target;
    // A second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the fragment is dropped before its fields are set to null, so the binding
    // no longer points at the fragment.
    this.target = null;

    target.tvFinished = null;
    target.tvRemind = null;
    target.gvStudent = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
  }
}

/*
 * Looks up the four views a SelParagraphAct needs by id and writes them into its fields, then
 * clears those fields on unbind. The target is kept only so unbind can reach it and can tell
 * whether it has already run.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SelParagraphAct_ViewBinding implements Unbinder {
  private SelParagraphAct target;

  /**
   * Searches from the window's decor view, so it only works after the activity's content view has
   * been set.
   */
  public SelParagraphAct_ViewBinding(SelParagraphAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelParagraphAct_ViewBinding(SelParagraphAct target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the field's type; the quoted
    // field name appears in the error raised when the view is absent or of another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    target.tvPublish = Utils.findRequiredViewAsType(source, R.id.tv_publish, "field 'tvPublish'", TextView.class);
  }

  @Override
  public void unbind() {
    SelParagraphAct target = this.target;
    // Unbind works once; the target is nulled at the start, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
    target.tvPublish = null;
  }
}

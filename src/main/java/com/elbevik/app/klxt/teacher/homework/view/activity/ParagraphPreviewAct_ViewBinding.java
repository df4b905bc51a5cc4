/*
 * Binds ParagraphPreviewAct's five view fields from a root view and clears them again on unbind,
 * following ButterKnife's Unbinder contract.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CustomExpandableListView;

public class ParagraphPreviewAct_ViewBinding implements Unbinder {
  private ParagraphPreviewAct target;

  public ParagraphPreviewAct_ViewBinding(ParagraphPreviewAct target) {
    // With no explicit root, the Activity window's decor view is searched, so the content layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ParagraphPreviewAct_ViewBinding(ParagraphPreviewAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // error message names the field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_paragraph_preview, "field 'mListView'", CustomExpandableListView.class);
    target.tvWorkQuality = Utils.findRequiredViewAsType(source, R.id.tv_work_quality, "field 'tvWorkQuality'", TextView.class);
    target.llPubNow = Utils.findRequiredViewAsType(source, R.id.ll_mission_pub_now, "field 'llPubNow'", LinearLayout.class);
    target.tvWillPubTime = Utils.findRequiredViewAsType(source, R.id.tv_mission_willpub_time, "field 'tvWillPubTime'", TextView.class);
    target.tvPublishNow = Utils.findRequiredViewAsType(source, R.id.tv_publish_now, "field 'tvPublishNow'", TextView.class);
  }

  @Override
  public void unbind() {
    ParagraphPreviewAct target = this.target;
    // A second unbind throws. The target reference is dropped before the view fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.tvWorkQuality = null;
    target.llPubNow = null;
    target.tvWillPubTime = null;
    target.tvPublishNow = null;
  }
}

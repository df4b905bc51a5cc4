/*
 * Binds PublishTypeSelectAct's four row containers and three title TextViews from a root view, and
 * clears them on unbind through ButterKnife's Unbinder.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;

public class PublishTypeSelectAct_ViewBinding implements Unbinder {
  private PublishTypeSelectAct target;

  public PublishTypeSelectAct_ViewBinding(PublishTypeSelectAct target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PublishTypeSelectAct_ViewBinding(PublishTypeSelectAct target, View source) {
    this.target = target;

    // The row containers use findRequiredView, which throws only if the id is missing, because
    // their fields are plain View. The title lookups also check that the view is a TextView.
    target.layoutKouYuWork = Utils.findRequiredView(source, R.id.layout_kouyu_work, "field 'layoutKouYuWork'");
    target.tvKouYu = Utils.findRequiredViewAsType(source, R.id.tv_kouyu_title, "field 'tvKouYu'", TextView.class);
    target.layoutLangDuWork = Utils.findRequiredView(source, R.id.layout_langdu_work, "field 'layoutLangDuWork'");
    target.tvLangDu = Utils.findRequiredViewAsType(source, R.id.tv_langdu_title, "field 'tvLangDu'", TextView.class);
    target.layoutDianZiWork = Utils.findRequiredView(source, R.id.layout_dianzi_work, "field 'layoutDianZiWork'");
    target.layoutKeHouWork = Utils.findRequiredView(source, R.id.layout_kehou_work, "field 'layoutKeHouWork'");
    target.tvKeHou = Utils.findRequiredViewAsType(source, R.id.tv_kehou_title, "field 'tvKeHou'", TextView.class);
  }

  @Override
  public void unbind() {
    PublishTypeSelectAct target = this.target;
    // Unbinding twice throws. After this, every field set in the constructor is null, so code that
    // touches them after unbind fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutKouYuWork = null;
    target.tvKouYu = null;
    target.layoutLangDuWork = null;
    target.tvLangDu = null;
    target.layoutDianZiWork = null;
    target.layoutKeHouWork = null;
    target.tvKeHou = null;
  }
}

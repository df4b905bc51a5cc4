/*
 * Binds FeedBackAct's edit text, input layout and microphone icon to layout views by id and clears
 * them on unbind. The one-argument constructor searches the activity's decor view.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.elbevik.app.klxt.teacher.homework.R;

public class FeedBackAct_ViewBinding implements Unbinder {
  private FeedBackAct target;

  public FeedBackAct_ViewBinding(FeedBackAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackAct_ViewBinding(FeedBackAct target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from the layout or the view
    // has a different type.
    target.etSuggestion = Utils.findRequiredViewAsType(source, R.id.et_seggustion, "field 'etSuggestion'", EditText.class);
    target.tilSeggustion = Utils.findRequiredViewAsType(source, R.id.til_seggustion, "field 'tilSeggustion'", TextInputLayout.class);
    target.ivMicro = Utils.findRequiredViewAsType(source, R.id.iv_micro, "field 'ivMicro'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedBackAct target = this.target;
    if (target == null) {
      // A second unbind throws; target is nulled before the fields, so only the first call clears
      // them.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.etSuggestion = null;
    target.tilSeggustion = null;
    target.ivMicro = null;
  }
}

/*
 * Binds the original-text page's two views, the scrolling text and the play button (a TextView),
 * into its activity by id, and clears them in unbind(). The activity's PlaybackTimer checks
 * btnPlayAudio for null, which is the state unbind() leaves it in. A second unbind() call throws.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;

public class OriginalPagerAct_ViewBinding implements Unbinder {
  private OriginalPagerAct target;

  public OriginalPagerAct_ViewBinding(OriginalPagerAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public OriginalPagerAct_ViewBinding(OriginalPagerAct target, View source) {
    this.target = target;

    target.tvOriginalPager = Utils.findRequiredViewAsType(source, R.id.tv_original_pager, "field 'tvOriginalPager'", TextView.class);
    target.btnPlayAudio = Utils.findRequiredViewAsType(source, R.id.ibtn_play_audio, "field 'btnPlayAudio'", TextView.class);
  }

  @Override
  public void unbind() {
    OriginalPagerAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOriginalPager = null;
    target.btnPlayAudio = null;
  }
}

/*
 * Copies the activity's check-detail views into its fields and attaches debounced click listeners
 * to six of them. The constructor must run after the activity's layout is in place, because every
 * lookup needs its id to be present. All six listeners forward to the single target.onClick, so
 * that method tells the taps apart only by the View it receives. unbind reverses this by nulling
 * the fields and detaching the listeners, and it can run only once for each binding.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CheckDetailAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as cleared.
   */
  private CheckDetailAct target;

  /**
   * These six views are the ones that carry listeners, and they are held only so that unbind can
   * detach them. Three of them also fill target fields; the three header rows are reachable only
   * through these references.
   */
  private View submitCountView;

  private View checkDetailView;

  private View unAchieveCheckDetailView;

  private View workNameLayout;

  private View workTimeLayout;

  private View workClassLayout;

  /**
   * Searches the activity's whole window through its decor view, so the content view must already
   * be set when this runs.
   */
  public CheckDetailAct_ViewBinding(CheckDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each Utils lookup throws when the id is absent or the view has the wrong class; the quoted
   * text names the field or method in that error.
   */
  public CheckDetailAct_ViewBinding(final CheckDetailAct target, View source) {
    this.target = target;

    target.backView = Utils.findRequiredView(source, R.id.back_view, "field 'backView'");
    target.layoutExtra = Utils.findRequiredViewAsType(source, R.id.layout_extra, "field 'layoutExtra'", LinearLayout.class);
    target.tvScoreDesc = Utils.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'tvScoreDesc'", TextView.class);
    target.tvAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_avg_score, "field 'tvAvgScore'", TextView.class);
    target.tvHomeWorkName = Utils.findRequiredViewAsType(source, R.id.tv_homework_name, "field 'tvHomeWorkName'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    target.ivClassArrow = Utils.findRequiredViewAsType(source, R.id.iv_class_arrow, "field 'ivClassArrow'", ImageView.class);
    // One local is reused for each clickable view. It is needed because the view has to be both
    // cast into a field and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit_count, "field 'tvSubmitCount' and method 'onClick'");
    target.tvSubmitCount = Utils.castView(view, R.id.tv_submit_count, "field 'tvSubmitCount'", TextView.class);
    submitCountView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvStopTime = Utils.findRequiredViewAsType(source, R.id.tv_stop_time, "field 'tvStopTime'", TextView.class);
    target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
    target.ivStopTimeArrow = Utils.findRequiredViewAsType(source, R.id.iv_stop_time_arrow, "field 'ivStopTimeArrow'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.layoutComplete = Utils.findRequiredViewAsType(source, R.id.complete_layout, "field 'layoutComplete'", LinearLayout.class);
    target.viewColorPiece = Utils.findRequiredView(source, R.id.view_color_piece, "field 'viewColorPiece'");
    view = Utils.findRequiredView(source, R.id.tv_check_detail, "field 'tvCheckDetail' and method 'onClick'");
    target.tvCheckDetail = Utils.castView(view, R.id.tv_check_detail, "field 'tvCheckDetail'", TextView.class);
    checkDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.layoutUnAchieve = Utils.findRequiredViewAsType(source, R.id.complete_layout_unachieve, "field 'layoutUnAchieve'", LinearLayout.class);
    target.viewUnAchieveColorPiece = Utils.findRequiredView(source, R.id.view_color_piece_unachieve, "field 'viewUnAchieveColorPiece'");
    view = Utils.findRequiredView(source, R.id.tv_check_detail_unachieve, "field 'tvUnAchieveCheckDetail' and method 'onClick'");
    target.tvUnAchieveCheckDetail = Utils.castView(view, R.id.tv_check_detail_unachieve, "field 'tvUnAchieveCheckDetail'", TextView.class);
    unAchieveCheckDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerViewUnAchieve = Utils.findRequiredViewAsType(source, R.id.recyclerview_unachieve, "field 'recyclerViewUnAchieve'", RecyclerView.class);
    // Each of the three header rows binds only a click handler and fills no target field.
    view = Utils.findRequiredView(source, R.id.layout_work_name, "method 'onClick'");
    workNameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_work_time, "method 'onClick'");
    workTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_work_class, "method 'onClick'");
    workClassLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CheckDetailAct target = this.target;
    // A second unbind finds target already null and fails here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the work below, so any later call trips the check above even if
    // a later step throws.
    this.target = null;

    target.backView = null;
    target.layoutExtra = null;
    target.tvScoreDesc = null;
    target.tvAvgScore = null;
    target.tvHomeWorkName = null;
    target.tvClass = null;
    target.ivClassArrow = null;
    target.tvSubmitCount = null;
    target.tvStopTime = null;
    target.tvStop = null;
    target.ivStopTimeArrow = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
    target.nestedScrollView = null;
    target.layoutComplete = null;
    target.viewColorPiece = null;
    target.tvCheckDetail = null;
    target.recyclerView = null;
    target.layoutUnAchieve = null;
    target.viewUnAchieveColorPiece = null;
    target.tvUnAchieveCheckDetail = null;
    target.recyclerViewUnAchieve = null;

    // The anonymous listeners capture the activity, so they are removed from the views before the
    // references are dropped.
    submitCountView.setOnClickListener(null);
    submitCountView = null;
    checkDetailView.setOnClickListener(null);
    checkDetailView = null;
    unAchieveCheckDetailView.setOnClickListener(null);
    unAchieveCheckDetailView = null;
    workNameLayout.setOnClickListener(null);
    workNameLayout = null;
    workTimeLayout.setOnClickListener(null);
    workTimeLayout = null;
    workClassLayout.setOnClickListener(null);
    workClassLayout = null;
  }
}

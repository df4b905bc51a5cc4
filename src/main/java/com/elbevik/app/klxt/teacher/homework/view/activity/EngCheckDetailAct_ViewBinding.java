/*
 * Binds the views of an EngCheckDetailAct layout to the activity by looking each one up by id
 * under a root view and writing it into the activity's fields. Eight of those views also get a
 * debounced click listener, and every listener forwards to the activity's single onClick(View).
 * The binding keeps the target and those eight clickable views so that unbind() can clear the
 * activity's fields and remove the listeners. unbind() may be called only once, because a second
 * call throws.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class EngCheckDetailAct_ViewBinding implements Unbinder {
	/**
	 * Activity whose fields are filled; it is set to null by unbind(), and that null is how a
	 * second unbind() is detected.
	 */
	private EngCheckDetailAct target;

	/**
	 * The fields from here to workClassView hold the eight views that got click listeners, so
	 * unbind() can reach them to remove those listeners.
	 */
	private View submitCountView;

	private View checkDetailView;

	private View unAchieveCheckDetailView;

	private View studentCompleteView;

	private View subjectScoreView;

	/**
	 * The three layout views from here on are bound only for clicks and have no field on the
	 * activity, so this binding holds the only reference to them.
	 */
	private View workNameView;

	private View workTimeView;

	private View workClassView;

	/**
	 * Uses the window's decor view as the search root, so setContentView must already have run or
	 * every required lookup fails.
	 */
	public EngCheckDetailAct_ViewBinding(EngCheckDetailAct target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Each required lookup throws IllegalStateException when the id is absent or the view has the
	 * wrong type, so a layout that drops or retypes an id fails here at bind time rather than
	 * later on first use; the quoted description goes into that exception's message.
	 */
	public EngCheckDetailAct_ViewBinding(final EngCheckDetailAct target, View source) {
		this.target = target;

		target.backView = Utils.findRequiredView(source, R.id.back_view, "field 'backView'");
		target.layoutExtra = Utils.findRequiredViewAsType(source, R.id.layout_extra, "field 'layoutExtra'", LinearLayout.class);
		target.tvAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_avg_score, "field 'tvAvgScore'", TextView.class);
		target.tvScoreDesc = Utils.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'tvScoreDesc'", TextView.class);
		target.tvHomeWorkName = Utils.findRequiredViewAsType(source, R.id.tv_homework_name, "field 'tvHomeWorkName'", TextView.class);
		target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
		target.ivClassArrow = Utils.findRequiredViewAsType(source, R.id.iv_class_arrow, "field 'ivClassArrow'", ImageView.class);
		// One local is reused for every view that needs both a field and a listener, because the
		// same view object must be cast into the field and then given the listener.
		View view;
		view = Utils.findRequiredView(source, R.id.tv_submit_count, "field 'tvSubmitCount' and method 'onClick'");
		// castView checks the already-found view against TextView instead of searching a second
		// time.
		target.tvSubmitCount = Utils.castView(view, R.id.tv_submit_count, "field 'tvSubmitCount'", TextView.class);
		submitCountView = view;
		// All eight listeners call the same target.onClick(v), so the activity has to tell the
		// sources apart by v's id; the debouncing base class suppresses rapid repeated clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.tvStopTime = Utils.findRequiredViewAsType(source, R.id.tv_stop_time, "field 'tvStopTime'", TextView.class);
		target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
		target.ivStopTimeArrow = Utils.findRequiredViewAsType(source, R.id.iv_stop_time_arrow, "field 'ivStopTimeArrow'", ImageView.class);
		target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
		target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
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
		// The cast requires the layout element with this id to be a RadioButton; the same applies
		// to tv_subject_score below.
		view = Utils.findRequiredView(source, R.id.tv_student_complete, "field 'rbStudentComplete' and method 'onClick'");
		target.rbStudentComplete = Utils.castView(view, R.id.tv_student_complete, "field 'rbStudentComplete'", RadioButton.class);
		studentCompleteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_subject_score, "field 'rbSubjectScore' and method 'onClick'");
		target.rbSubjectScore = Utils.castView(view, R.id.tv_subject_score, "field 'rbSubjectScore'", RadioButton.class);
		subjectScoreView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.spokenEnglishLayout = Utils.findRequiredViewAsType(source, R.id.spoken_english_layout, "field 'spokenEnglishLayout'", LinearLayout.class);
		target.recyclerViewSubject = Utils.findRequiredViewAsType(source, R.id.recyclerview_subject, "field 'recyclerViewSubject'", RecyclerView.class);
		// Bound for its click only, so the description names just the method.
		view = Utils.findRequiredView(source, R.id.layout_work_name, "method 'onClick'");
		workNameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_work_time, "method 'onClick'");
		workTimeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_work_class, "method 'onClick'");
		workClassView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		EngCheckDetailAct target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target is cleared before anything else, so the binding counts as unbound from this
		// point on.
		this.target = null;

		target.backView = null;
		target.layoutExtra = null;
		target.tvAvgScore = null;
		target.tvScoreDesc = null;
		target.tvHomeWorkName = null;
		target.tvClass = null;
		target.ivClassArrow = null;
		target.tvSubmitCount = null;
		target.tvStopTime = null;
		target.tvStop = null;
		target.ivStopTimeArrow = null;
		target.nestedScrollView = null;
		target.mRefreshLayout = null;
		target.mProgressLayout = null;
		target.layoutComplete = null;
		target.viewColorPiece = null;
		target.tvCheckDetail = null;
		target.recyclerView = null;
		target.layoutUnAchieve = null;
		target.viewUnAchieveColorPiece = null;
		target.tvUnAchieveCheckDetail = null;
		target.recyclerViewUnAchieve = null;
		target.rbStudentComplete = null;
		target.rbSubjectScore = null;
		target.spokenEnglishLayout = null;
		target.recyclerViewSubject = null;

		// Each anonymous listener captures the activity, so removing them stops the views from
		// keeping the activity reachable through their listeners.
		submitCountView.setOnClickListener(null);
		submitCountView = null;
		checkDetailView.setOnClickListener(null);
		checkDetailView = null;
		unAchieveCheckDetailView.setOnClickListener(null);
		unAchieveCheckDetailView = null;
		studentCompleteView.setOnClickListener(null);
		studentCompleteView = null;
		subjectScoreView.setOnClickListener(null);
		subjectScoreView = null;
		workNameView.setOnClickListener(null);
		workNameView = null;
		workTimeView.setOnClickListener(null);
		workTimeView = null;
		workClassView.setOnClickListener(null);
		workClassView = null;
	}
}

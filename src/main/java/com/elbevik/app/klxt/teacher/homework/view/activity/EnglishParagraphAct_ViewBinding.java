/*
 * Writes the six @BindView views of EnglishParagraphAct into the activity's fields after looking
 * them up by id, and clears them again on unbind(). No click listeners are attached here, because
 * the activity sets its own in initListeners.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CustomExpandableListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class EnglishParagraphAct_ViewBinding implements Unbinder {
	private EnglishParagraphAct target;

	public EnglishParagraphAct_ViewBinding(EnglishParagraphAct target) {
		// The decor view root means setContentView must already have run.
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Each lookup throws IllegalStateException when its id is missing or has the wrong type.
	 */
	public EnglishParagraphAct_ViewBinding(EnglishParagraphAct target, View source) {
		this.target = target;

		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
		target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
		target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_english_paragraph, "field 'mListView'", CustomExpandableListView.class);
		target.tvGoPreView = Utils.findRequiredViewAsType(source, R.id.tv_go_preview, "field 'tvGoPreView'", TextView.class);
		target.tvParagraphNum = Utils.findRequiredViewAsType(source, R.id.tv_paragraph_num, "field 'tvParagraphNum'", TextView.class);
		target.tvGoPublish = Utils.findRequiredViewAsType(source, R.id.tv_go_publish, "field 'tvGoPublish'", TextView.class);
	}

	@Override
	public void unbind() {
		EnglishParagraphAct target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the target first marks the binding as unbound, so a second unbind() throws.
		this.target = null;

		// After this the activity's view fields are null, so code that runs later must not use
		// them.
		target.mRefreshLayout = null;
		target.mProgressLayout = null;
		target.mListView = null;
		target.tvGoPreView = null;
		target.tvParagraphNum = null;
		target.tvGoPublish = null;
	}
}

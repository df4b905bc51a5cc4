/*
 * Connects HomeworkFragment's view fields to the inflated layout and sends clicks on nine icons to
 * the fragment's onClick, which tells them apart by view id. The constructor finds each view by id
 * through ButterKnife's Utils, which throws when a required view is missing and names the field or
 * method in the message. It keeps the clicked views in its own fields so that unbind can detach
 * their listeners. unbind clears both the fragment's view fields and these references, and can run
 * only once.
 */
package com.elbevik.app.klxt.teacher.homework.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.CustomScrollView;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressLinearLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HomeworkFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    private HomeworkFragment target;

    /**
     * These references exist so unbind can remove the listeners. The eight in-class icons have no
     * fragment field, so these are the only handles kept to them.
     */
    private View poetryView;
    private View inClassYyddView;
    private View inClassZldbpView;
    private View inClassSstView;
    private View inClassKsylcView;
    private View inClassJdsdView;
    private View inClassDmkwView;
    private View inClassSzlxView;
    private View inClassSxswkView;

    /**
     * source must be the root of the fragment's layout. All plain fields are assigned before any
     * click listener is set, so a click never reaches onClick with these fields unset.
     */
    public HomeworkFragment_ViewBinding(final HomeworkFragment target, View source) {
        this.target = target;

        target.headTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_center_title, "field 'headTitle'", TextView.class);
        target.layoutHead = Utils.findRequiredView(source, R.id.layout_homework_head, "field 'layoutHead'");
        target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_head_message, "field 'ivMessage'", ImageView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mProgressLinearLayout = Utils.findRequiredViewAsType(source, R.id.refresh_content, "field 'mProgressLinearLayout'", ProgressLinearLayout.class);
        target.svRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_scroll, "field 'svRefresh'", CustomScrollView.class);
        target.layoutWorkPublish = Utils.findRequiredView(source, R.id.layout_work_publish, "field 'layoutWorkPublish'");
        target.layoutWorkCheck = Utils.findRequiredView(source, R.id.layout_work_check, "field 'layoutWorkCheck'");
        target.tvWorkCheck = Utils.findRequiredViewAsType(source, R.id.tv_work_check, "field 'tvWorkCheck'", TextView.class);
        target.layoutWorkNotice = Utils.findRequiredView(source, R.id.layout_work_notice, "field 'layoutWorkNotice'");
        target.tvWorkNotice = Utils.findRequiredViewAsType(source, R.id.tv_work_notice, "field 'tvWorkNotice'", TextView.class);
        target.layoutHappyRead = Utils.findRequiredView(source, R.id.layout_happy_read, "field 'layoutHappyRead'");

        // The poetry icon is both a field and a click target, so it is found once as a View, cast
        // to ImageView for the field, and kept in poetryView.
        View view = Utils.findRequiredView(source, R.id.iv_poetry_activity, "field 'ivPoetry' and method 'onClick'");
        target.ivPoetry = Utils.castView(view, R.id.iv_poetry_activity, "field 'ivPoetry'", ImageView.class);
        poetryView = view;
        // Each listener forwards the clicked view to target.onClick. ButterKnife's
        // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick, in
        // addition to the fragment's own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on, only the click listener is bound; the fragment gets no field for these
        // icons.
        view = Utils.findRequiredView(source, R.id.iv_inclass_yydd, "method 'onClick'");
        inClassYyddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_inclass_zldbp, "method 'onClick'");
        inClassZldbpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_inclass_sst, "method 'onClick'");
        inClassSstView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_inclass_ksylc, "method 'onClick'");
        inClassKsylcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_inclass_jdsd, "method 'onClick'");
        inClassJdsdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_inclass_dmkw, "method 'onClick'");
        inClassDmkwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_inclass_szlx, "method 'onClick'");
        inClassSzlxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_inclass_sxswk, "method 'onClick'");
        inClassSxswkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets this.target be cleared first, so a second call throws
        // IllegalStateException instead of unbinding again.
        HomeworkFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field that the constructor assigned, so the fragment keeps no views
        // after unbind.
        target.headTitle = null;
        target.layoutHead = null;
        target.ivMessage = null;
        target.mRefreshLayout = null;
        target.mProgressLinearLayout = null;
        target.svRefresh = null;
        target.layoutWorkPublish = null;
        target.layoutWorkCheck = null;
        target.tvWorkCheck = null;
        target.layoutWorkNotice = null;
        target.tvWorkNotice = null;
        target.ivPoetry = null;
        target.layoutHappyRead = null;

        // Removing each listener breaks the link from the view back to the fragment that goes
        // through the anonymous listener; then the reference itself is dropped.
        poetryView.setOnClickListener(null);
        poetryView = null;
        inClassYyddView.setOnClickListener(null);
        inClassYyddView = null;
        inClassZldbpView.setOnClickListener(null);
        inClassZldbpView = null;
        inClassSstView.setOnClickListener(null);
        inClassSstView = null;
        inClassKsylcView.setOnClickListener(null);
        inClassKsylcView = null;
        inClassJdsdView.setOnClickListener(null);
        inClassJdsdView = null;
        inClassDmkwView.setOnClickListener(null);
        inClassDmkwView = null;
        inClassSzlxView.setOnClickListener(null);
        inClassSzlxView = null;
        inClassSxswkView.setOnClickListener(null);
        inClassSxswkView = null;
    }
}

/*
 * Wires TeacherPublishMissionAct's views to its fields and click handler, and undoes that wiring
 * on unbind. The constructor looks up each required view in the source view and stores it on the
 * target. It attaches debouncing listeners that forward clicks on the quality, start time and end
 * time rows to target.onclick. The three clickable views are kept in fields so unbind can detach
 * their listeners after clearing the target's references.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.switchbutton.SwitchButton;
import com.elbevik.app.library.support.widget.tag.FlowTagLayout;

public class TeacherPublishMissionAct_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the bindings as already released.
     */
    private TeacherPublishMissionAct target;

    private View viewQuality;
    private View viewStartTime;
    private View viewEndTime;

    public TeacherPublishMissionAct_ViewBinding(TeacherPublishMissionAct target) {
        // Binds against the activity's window decor view, so the content layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public TeacherPublishMissionAct_ViewBinding(final TeacherPublishMissionAct target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field name if the id is missing or its view
        // has another type, so the layout and the fields must stay in step.
        target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_class_member_num, "field 'tvMemberNum'", TextView.class);
        target.ftlPublishClass = Utils.findRequiredViewAsType(source, R.id.ftl_publish_class, "field 'ftlPublishClass'", FlowTagLayout.class);
        target.tvPublishStartTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_start_time, "field 'tvPublishStartTime'", TextView.class);
        target.tvPublishEndTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_end_time, "field 'tvPublishEndTime'", TextView.class);
        target.sbSendSms = Utils.findRequiredViewAsType(source, R.id.sb_send_sms, "field 'sbSendSms'", SwitchButton.class);
        target.layoutSendSms = Utils.findRequiredViewAsType(source, R.id.ll_publish_send_sms, "field 'layoutSendSms'", LinearLayout.class);
        // The quality row is both a field and a click source, so one lookup serves both.
        View view = Utils.findRequiredView(source, R.id.ll_publish_quality_requirements, "field 'layoutQuality' and method 'onclick'");
        target.layoutQuality = view;
        viewQuality = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.tvQuality = Utils.findRequiredViewAsType(source, R.id.tv_publish_quality_requirements, "field 'tvQuality'", TextView.class);
        target.sbNotEachLook = Utils.findRequiredViewAsType(source, R.id.sb_not_each_look, "field 'sbNotEachLook'", SwitchButton.class);

        viewStartTime = Utils.findRequiredView(source, R.id.ll_publish_start_time, "method 'onclick'");
        viewStartTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        viewEndTime = Utils.findRequiredView(source, R.id.ll_publish_end_time, "method 'onclick'");
        viewEndTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TeacherPublishMissionAct target = this.target;
        // A second unbind throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMemberNum = null;
        target.ftlPublishClass = null;
        target.tvPublishStartTime = null;
        target.tvPublishEndTime = null;
        target.sbSendSms = null;
        target.layoutSendSms = null;
        target.layoutQuality = null;
        target.tvQuality = null;
        target.sbNotEachLook = null;

        // Removing the listeners drops their references to the target, so the views no longer hold
        // the activity.
        viewQuality.setOnClickListener(null);
        viewQuality = null;
        viewStartTime.setOnClickListener(null);
        viewStartTime = null;
        viewEndTime.setOnClickListener(null);
        viewEndTime = null;
    }
}

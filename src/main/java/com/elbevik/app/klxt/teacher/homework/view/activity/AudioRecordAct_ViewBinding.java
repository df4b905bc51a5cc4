/*
 * Binds the four recording controls onto the activity. The record, play and delete views get
 * debouncing click listeners that call the activity's onClick(). unbind() clears both the fields
 * and those listeners, and a second call throws.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;

public class AudioRecordAct_ViewBinding implements Unbinder {
    private AudioRecordAct act;

    /**
     * The clickable views are kept so that unbind() can remove their listeners.
     */
    private View ivRecordView;
    private View ivPlayView;
    private View tvDeleteView;

    public AudioRecordAct_ViewBinding(AudioRecordAct target) {
        // With no root given, the window's decor view is used as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public AudioRecordAct_ViewBinding(final AudioRecordAct target, View source) {
        this.act = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_mission_record, "field 'ivRecord' and method 'onClick'");
        target.ivRecord = Utils.castView(view, R.id.iv_mission_record, "field 'ivRecord'", ImageView.class);
        ivRecordView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession;
        // onClick() adds its own isFastClick() check on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mission_play, "field 'ivPlay' and method 'onClick'");
        target.ivPlay = Utils.castView(view, R.id.iv_mission_play, "field 'ivPlay'", ImageView.class);
        ivPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The time label is bound only as a field and gets no click listener.
        target.tvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_mission_audio_time, "field 'tvAudioTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_mission_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_mission_delete, "field 'tvDelete'", TextView.class);
        tvDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AudioRecordAct target = this.act;
        // act doubles as the "still bound" flag, so a second unbind() throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.act = null;

        target.ivRecord = null;
        target.ivPlay = null;
        target.tvAudioTime = null;
        target.tvDelete = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous callbacks.
        ivRecordView.setOnClickListener(null);
        ivRecordView = null;
        ivPlayView.setOnClickListener(null);
        ivPlayView = null;
        tvDeleteView.setOnClickListener(null);
        tvDeleteView = null;
    }
}

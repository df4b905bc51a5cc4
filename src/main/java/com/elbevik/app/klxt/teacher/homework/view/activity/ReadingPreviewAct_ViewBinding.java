/*
 * Butter Knife view binding for ReadingPreviewAct. The constructor looks up each bound view by id
 * under a root view and assigns it to the matching field of the activity, and unbind clears them
 * all. Each lookup throws if its view is missing or of the wrong type, naming the field in the
 * message.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;

public class ReadingPreviewAct_ViewBinding implements Unbinder {
    private ReadingPreviewAct target;

    /**
     * Uses the activity window's decor view as the root, so the content view must already be set.
     */
    public ReadingPreviewAct_ViewBinding(ReadingPreviewAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReadingPreviewAct_ViewBinding(ReadingPreviewAct target, View source) {
        this.target = target;

        // layoutRoot is bound as a plain View, while the other fields are cast to their declared
        // widget types.
        target.layoutRoot = Utils.findRequiredView(source, R.id.layout_read_root, "field 'layoutRoot'");
        target.tvProgressTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_time, "field 'tvProgressTime'", TextView.class);
        target.sbPlayer = Utils.findRequiredViewAsType(source, R.id.player_seekbar, "field 'sbPlayer'", SeekBar.class);
        target.tvPlayOriginal = Utils.findRequiredViewAsType(source, R.id.tv_play_original, "field 'tvPlayOriginal'", TextView.class);
        target.tvStartRead = Utils.findRequiredViewAsType(source, R.id.tv_start_read, "field 'tvStartRead'", TextView.class);
        target.lvText = Utils.findRequiredViewAsType(source, R.id.lv_page_text, "field 'lvText'", RecyclerView.class);
        target.llPubNow = Utils.findRequiredViewAsType(source, R.id.ll_mission_pub_now, "field 'llPubNow'", LinearLayout.class);
        target.tvWillPubTime = Utils.findRequiredViewAsType(source, R.id.tv_mission_willpub_time, "field 'tvWillPubTime'", TextView.class);
        target.tvPublishNow = Utils.findRequiredViewAsType(source, R.id.tv_publish_now, "field 'tvPublishNow'", TextView.class);
        target.tvWorkQuality = Utils.findRequiredViewAsType(source, R.id.tv_work_quality, "field 'tvWorkQuality'", TextView.class);
    }

    @Override
    public void unbind() {
        ReadingPreviewAct target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutRoot = null;
        target.tvProgressTime = null;
        target.sbPlayer = null;
        target.tvPlayOriginal = null;
        target.tvStartRead = null;
        target.lvText = null;
        target.llPubNow = null;
        target.tvWillPubTime = null;
        target.tvPublishNow = null;
        target.tvWorkQuality = null;
    }
}

/*
 * Finds each view of WorkRecordDetailAct's layout by resource id and stores it in the matching
 * field of the activity. unbind sets those fields back to null. The one-argument constructor
 * searches the window's decor view, while the two-argument one searches any given root view. A
 * binding can be cleared only once.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CustomGridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WorkRecordDetailAct_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as already cleared.
     */
    private WorkRecordDetailAct target;

    public WorkRecordDetailAct_ViewBinding(WorkRecordDetailAct target) {
        // Searching the decor view lets any view in the activity's window be found, so the
        // activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public WorkRecordDetailAct_ViewBinding(WorkRecordDetailAct target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field description if the id is missing, so
        // the layout must contain every view listed here.
        target.layoutRoot = Utils.findRequiredView(source, R.id.layout_work_record_root, "field 'layoutRoot'");
        target.layoutHeadDetail = Utils.findRequiredView(source, R.id.layout_head_detail, "field 'layoutHeadDetail'");
        target.tvWorkTitle = Utils.findRequiredViewAsType(source, R.id.tv_work_title, "field 'tvWorkTitle'", TextView.class);
        target.tvFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'tvFinishTime'", TextView.class);
        target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tvUseTime'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_mission_state, "field 'tvState'", TextView.class);
        target.tvWorkScore = Utils.findRequiredViewAsType(source, R.id.tv_work_score, "field 'tvWorkScore'", TextView.class);
        target.tvWorkScoreTip = Utils.findRequiredViewAsType(source, R.id.tv_work_score_tip, "field 'tvWorkScoreTip'", TextView.class);
        target.gvScore = Utils.findRequiredViewAsType(source, R.id.gv_pager_score, "field 'gvScore'", CustomGridView.class);
        target.tvLookOthers = Utils.findRequiredViewAsType(source, R.id.tv_look_others, "field 'tvLookOthers'", TextView.class);
        target.tvLiuLi = Utils.findRequiredViewAsType(source, R.id.tv_all_liuli, "field 'tvLiuLi'", TextView.class);
        target.tvWanZheng = Utils.findRequiredViewAsType(source, R.id.tv_all_wanzheng, "field 'tvWanZheng'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.tvCheckTitle = Utils.findRequiredViewAsType(source, R.id.tv_work_check_title, "field 'tvCheckTitle'", TextView.class);
        target.tvScoreLevel = Utils.findRequiredViewAsType(source, R.id.tv_work_score_level, "field 'tvScoreLevel'", TextView.class);
    }

    @Override
    public void unbind() {
        WorkRecordDetailAct target = this.target;
        if (target == null) {
            // A second unbind call fails here instead of nulling the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to the bound views once the binding
        // is cleared.
        target.layoutRoot = null;
        target.layoutHeadDetail = null;
        target.tvWorkTitle = null;
        target.tvFinishTime = null;
        target.tvUseTime = null;
        target.tvState = null;
        target.tvWorkScore = null;
        target.tvWorkScoreTip = null;
        target.gvScore = null;
        target.tvLookOthers = null;
        target.tvLiuLi = null;
        target.tvWanZheng = null;
        target.mRefreshLayout = null;
        target.tvCheckTitle = null;
        target.tvScoreLevel = null;
    }
}

/*
 * Binds the twenty-three view fields of PublishedMissionDetailAct out of a root view and nulls
 * them all on unbind. The fields cover headers, two lists, a refresh layout, a publish-now row and
 * a ViewStub. Build it only after the layout is in place: every lookup is required and fails at
 * once on a missing id or a wrong type. Call unbind exactly once.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.inputbox.CommentView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CustomListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PublishedMissionDetailAct_ViewBinding implements Unbinder {
  private PublishedMissionDetailAct target;

  public PublishedMissionDetailAct_ViewBinding(PublishedMissionDetailAct target) {
    // The one-argument form searches the Activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PublishedMissionDetailAct_ViewBinding(PublishedMissionDetailAct target, View source) {
    this.target = target;

    // The field names do not follow the ids: this CommentView comes from R.id.compose, and
    // lvMessages below comes from R.id.list_comment.
    target.mCommentView = Utils.findRequiredViewAsType(source, R.id.compose, "field 'mCommentView'", CommentView.class);
    // These two layouts are bound as plain View. Only their presence is checked, so they may be
    // any view class in the layout.
    target.layoutWordOnly = Utils.findRequiredView(source, R.id.layout_mission_word_only, "field 'layoutWordOnly'");
    target.layoutNotWord = Utils.findRequiredView(source, R.id.layout_mission_not_word, "field 'layoutNotWord'");
    // Both lists must be CustomListView or a subclass; any other class at either id throws an
    // error that names the field.
    target.lvAccomplished = Utils.findRequiredViewAsType(source, R.id.lv_mission_accomplished, "field 'lvAccomplished'", CustomListView.class);
    target.lvMessages = Utils.findRequiredViewAsType(source, R.id.list_comment, "field 'lvMessages'", CustomListView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_mission_type, "field 'ivType'", ImageView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_mission_state, "field 'ivState'", ImageView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_mission_teacher, "field 'tvTeacher'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_mission_type, "field 'tvType'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_mission_date, "field 'tvDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_mission_content, "field 'tvContent'", TextView.class);
    target.tvTeacherNeedExplain = Utils.findRequiredViewAsType(source, R.id.tv_mission_explain, "field 'tvTeacherNeedExplain'", TextView.class);
    target.tvViewed = Utils.findRequiredViewAsType(source, R.id.tv_mission_viewed, "field 'tvViewed'", TextView.class);
    // The view at this id must be a SmartRefreshLayout or a subclass.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.llLastTime = Utils.findRequiredViewAsType(source, R.id.ll_mission_pubdetail_lasttime, "field 'llLastTime'", LinearLayout.class);
    target.ivStateStop = Utils.findRequiredViewAsType(source, R.id.iv_state_stop, "field 'ivStateStop'", ImageView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    target.ivSelTime = Utils.findRequiredViewAsType(source, R.id.iv_sel_time, "field 'ivSelTime'", ImageView.class);
    // These three ids are the same R ids that ParagraphPreviewAct binds for llPubNow,
    // tvWillPubTime and tvPublishNow, so renaming one breaks both bindings.
    target.llPubNow = Utils.findRequiredViewAsType(source, R.id.ll_mission_pub_now, "field 'llPubNow'", LinearLayout.class);
    target.tvWillPubTime = Utils.findRequiredViewAsType(source, R.id.tv_mission_willpub_time, "field 'tvWillPubTime'", TextView.class);
    target.tvPublishNow = Utils.findRequiredViewAsType(source, R.id.tv_publish_now, "field 'tvPublishNow'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_mission_state, "field 'tvState'", TextView.class);
    // The field keeps the ViewStub itself. Once the stub is inflated it removes itself from the
    // view tree, so the field then refers to a detached view.
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.viewstub_difference, "field 'viewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    PublishedMissionDetailAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind hits the check above and throws.
    this.target = null;

    // Every field assigned in the constructor is nulled here in the same order. Keep both lists in
    // step when adding a binding.
    target.mCommentView = null;
    target.layoutWordOnly = null;
    target.layoutNotWord = null;
    target.lvAccomplished = null;
    target.lvMessages = null;
    target.ivType = null;
    target.ivState = null;
    target.tvTeacher = null;
    target.tvType = null;
    target.tvDate = null;
    target.tvContent = null;
    target.tvTeacherNeedExplain = null;
    target.tvViewed = null;
    target.mRefreshLayout = null;
    target.llLastTime = null;
    target.ivStateStop = null;
    target.tvLastTime = null;
    target.ivSelTime = null;
    target.llPubNow = null;
    target.tvWillPubTime = null;
    target.tvPublishNow = null;
    target.tvState = null;
    target.viewStub = null;
  }
}

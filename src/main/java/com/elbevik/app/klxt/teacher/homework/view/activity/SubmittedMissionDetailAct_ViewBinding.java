/*
 * Connects each annotated view field of SubmittedMissionDetailAct to its view in the layout, and
 * clears them again. The constructors look up every view by its resource id and store it straight
 * into the activity's fields, so those fields are filled only after construction. unbind works
 * once and sets all those fields to null. Any field added to or removed from the activity must
 * match an entry here, both in the constructor and in unbind.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.MultiImageView;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressLinearLayout;
import com.elbevik.app.klxt.teacher.common.widget.favortview.FavortListView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.CircleImageView;
import com.elbevik.app.library.support.widget.CustomListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SubmittedMissionDetailAct_ViewBinding implements Unbinder {
  private SubmittedMissionDetailAct target;

  /**
   * With no source view, the lookup searches the activity window's decor view, which holds the
   * whole content layout.
   */
  public SubmittedMissionDetailAct_ViewBinding(SubmittedMissionDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubmittedMissionDetailAct_ViewBinding(SubmittedMissionDetailAct target, View source) {
    this.target = target;

    // findRequiredView fails if the id is missing from the layout. The message names the field,
    // which helps find a wrong id. Fields typed as plain View need no type check.
    target.layoutMissionVideo = Utils.findRequiredView(source, R.id.layout_mission_video, "field 'layoutMissionVideo'");
    target.layoutMissionAudio = Utils.findRequiredView(source, R.id.layout_mission_audio, "field 'layoutMissionAudio'");
    target.layoutPraiseAndComment = Utils.findRequiredView(source, R.id.ll_praisecomment, "field 'layoutPraiseAndComment'");
    target.praiseAndCommentDividLine = Utils.findRequiredView(source, R.id.line, "field 'praiseAndCommentDividLine'");
    // The AsType form also checks that the found view has the given class, such as MultiImageView,
    // before it is assigned to the typed field.
    target.gvImages = Utils.findRequiredViewAsType(source, R.id.gv_mission_images, "field 'gvImages'", MultiImageView.class);
    target.lvComments = Utils.findRequiredViewAsType(source, R.id.lv_comment, "field 'lvComments'", CustomListView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_mission_head, "field 'ivHead'", CircleImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_mission_video_cover, "field 'ivCover'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_mission_play, "field 'ivPlay'", ImageView.class);
    target.ivAudioCover = Utils.findRequiredViewAsType(source, R.id.iv_audio_cover, "field 'ivAudioCover'", ImageView.class);
    target.ivSingleImage = Utils.findRequiredViewAsType(source, R.id.iv_mission_single_image, "field 'ivSingleImage'", ImageView.class);
    target.ivPop = Utils.findRequiredViewAsType(source, R.id.iv_share_pop, "field 'ivPop'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_mission_recommend, "field 'ivRecommend'", ImageView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_mission_teacher, "field 'tvTeacher'", TextView.class);
    target.tvShareTime = Utils.findRequiredViewAsType(source, R.id.tv_share_time, "field 'tvShareTime'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.flvPraise = Utils.findRequiredViewAsType(source, R.id.flv_trends_like, "field 'flvPraise'", FavortListView.class);
    target.layoutOperate = Utils.findRequiredView(source, R.id.layout_operate, "field 'layoutOperate'");
    target.ivZanPic = Utils.findRequiredViewAsType(source, R.id.iv_zan_pic, "field 'ivZanPic'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressLinearLayout.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second unbind call finds null and throws instead
    // of running twice.
    SubmittedMissionDetailAct target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    
    // Every field set in the constructor is set to null here, in the same order, so the views can
    // be freed after unbinding.
    target.layoutMissionVideo = null;
    target.layoutMissionAudio = null;
    target.layoutPraiseAndComment = null;
    target.praiseAndCommentDividLine = null;
    target.gvImages = null;
    target.lvComments = null;
    target.ivHead = null;
    target.ivCover = null;
    target.ivPlay = null;
    target.ivAudioCover = null;
    target.ivSingleImage = null;
    target.ivPop = null;
    target.ivArrow = null;
    target.ivRecommend = null;
    target.tvTeacher = null;
    target.tvShareTime = null;
    target.tvDelete = null;
    target.flvPraise = null;
    target.layoutOperate = null;
    target.ivZanPic = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
  }
}

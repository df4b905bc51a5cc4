/*
 * Wires the homework publishing screen's views into its activity's fields. These cover the text
 * input, voice button and image grid, the rows for type, receiving class, start time, end time and
 * SMS, the audio and video previews with their delete icons, and two switch rows. Binding happens
 * once in the constructor, against the decor view when only the activity is given. unbind() clears
 * every field the constructor set and throws if it is called again. Field names often differ from
 * layout ids, so layout changes must follow the ids used here.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.elbevik.app.klxt.teacher.common.widget.GridImageEditView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.widget.switchbutton.SwitchButton;

public class MissionPublishAct_ViewBinding implements Unbinder {
  private MissionPublishAct target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public MissionPublishAct_ViewBinding(MissionPublishAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws if its id is missing or the view has a different
   * class, and the quoted field name goes into that error message.
   */
  public MissionPublishAct_ViewBinding(MissionPublishAct target, View source) {
    this.target = target;

    target.tilContent = Utils.findRequiredViewAsType(source, R.id.til_content, "field 'tilContent'", TextInputLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.editText, "field 'etContent'", EditText.class);
    target.ivMicro = Utils.findRequiredViewAsType(source, R.id.iv_micro, "field 'ivMicro'", ImageView.class);
    target.gvImages = Utils.findRequiredViewAsType(source, R.id.gv_images, "field 'gvImages'", GridImageEditView.class);
    // Row containers are bound as plain View without a class check, so the layout may use any view
    // type for them.
    target.layoutSendType = Utils.findRequiredView(source, R.id.sendWorkTypeLayout, "field 'layoutSendType'");
    // tvType is filled from the id tvWorkType, while the id tvType below fills tvEndTime. Keep
    // this in mind when renaming ids.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvWorkType, "field 'tvType'", TextView.class);
    target.layoutSendClass = Utils.findRequiredView(source, R.id.sendUserRelativeLayout, "field 'layoutSendClass'");
    target.layoutSendClassArrow = Utils.findRequiredView(source, R.id.ivArrow1, "field 'layoutSendClassArrow'");
    target.tvClassTip = Utils.findRequiredViewAsType(source, R.id.tv_notice_receiver, "field 'tvClassTip'", TextView.class);
    target.tvSendClass = Utils.findRequiredViewAsType(source, R.id.tvSendUser, "field 'tvSendClass'", TextView.class);
    target.layoutStartTime = Utils.findRequiredView(source, R.id.syncRelativeLayout, "field 'layoutStartTime'");
    // The start-time row uses ids named after sync (syncRelativeLayout, tvSyncUser) plus tv_skyk
    // for its label. The end-time row uses ids named after type.
    target.tvStartTip = Utils.findRequiredViewAsType(source, R.id.tv_skyk, "field 'tvStartTip'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvSyncUser, "field 'tvStartTime'", TextView.class);
    target.layoutEndTime = Utils.findRequiredView(source, R.id.typeRelativeLayout, "field 'layoutEndTime'");
    target.tvEndTip = Utils.findRequiredViewAsType(source, R.id.tvTypeText, "field 'tvEndTip'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvEndTime'", TextView.class);
    target.layoutSendSms = Utils.findRequiredView(source, R.id.smsRelativeLayout, "field 'layoutSendSms'");
    // Two views belong to the SMS row: the switch sbSendSms and the arrow image bound from
    // ivArrow4.
    target.sbSendSms = Utils.findRequiredViewAsType(source, R.id.sbSendSms, "field 'sbSendSms'", SwitchButton.class);
    target.ivSmsRight = Utils.findRequiredViewAsType(source, R.id.ivArrow4, "field 'ivSmsRight'", ImageView.class);
    // The audio and video preview blocks each get a container, a seconds label, a cover image and
    // a delete icon. Video also has a play icon.
    target.soundLinearLayout = Utils.findRequiredViewAsType(source, R.id.soundLinearLayout, "field 'soundLinearLayout'", LinearLayout.class);
    target.tvSoundSeconds = Utils.findRequiredViewAsType(source, R.id.tvSoundSeconds, "field 'tvSoundSeconds'", TextView.class);
    target.ivSoundCover = Utils.findRequiredViewAsType(source, R.id.ivSoundCover, "field 'ivSoundCover'", ImageView.class);
    target.ivAudioDel = Utils.findRequiredViewAsType(source, R.id.iv_mission_audio_delete, "field 'ivAudioDel'", ImageView.class);
    target.videoLinearLayout = Utils.findRequiredViewAsType(source, R.id.videoLinearLayout, "field 'videoLinearLayout'", LinearLayout.class);
    target.tvVideoSeconds = Utils.findRequiredViewAsType(source, R.id.tvVideoSeconds, "field 'tvVideoSeconds'", TextView.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.ivVideoCover, "field 'ivVideoCover'", ImageView.class);
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.ivVideoPlay, "field 'ivVideoPlay'", ImageView.class);
    target.ivVideoDel = Utils.findRequiredViewAsType(source, R.id.iv_mission_video_delete, "field 'ivVideoDel'", ImageView.class);
    // Each switch and its LinearLayout row are separate fields, so showing a row and reading its
    // switch use different references.
    target.sbNotEachLook = Utils.findRequiredViewAsType(source, R.id.sb_not_each_look, "field 'sbNotEachLook'", SwitchButton.class);
    target.sbHideCommand = Utils.findRequiredViewAsType(source, R.id.sb_hide_command, "field 'sbHideCommand'", SwitchButton.class);
    target.llNotEachLook = Utils.findRequiredViewAsType(source, R.id.ll_not_each_look, "field 'llNotEachLook'", LinearLayout.class);
    target.llHideCommand = Utils.findRequiredViewAsType(source, R.id.ll_hide_command, "field 'llHideCommand'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MissionPublishAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound. A field added to the constructor needs
    // a matching line here.
    target.tilContent = null;
    target.etContent = null;
    target.ivMicro = null;
    target.gvImages = null;
    target.layoutSendType = null;
    target.tvType = null;
    target.layoutSendClass = null;
    target.layoutSendClassArrow = null;
    target.tvClassTip = null;
    target.tvSendClass = null;
    target.layoutStartTime = null;
    target.tvStartTip = null;
    target.tvStartTime = null;
    target.layoutEndTime = null;
    target.tvEndTip = null;
    target.tvEndTime = null;
    target.layoutSendSms = null;
    target.sbSendSms = null;
    target.ivSmsRight = null;
    target.soundLinearLayout = null;
    target.tvSoundSeconds = null;
    target.ivSoundCover = null;
    target.ivAudioDel = null;
    target.videoLinearLayout = null;
    target.tvVideoSeconds = null;
    target.ivVideoCover = null;
    target.ivVideoPlay = null;
    target.ivVideoDel = null;
    target.sbNotEachLook = null;
    target.sbHideCommand = null;
    target.llNotEachLook = null;
    target.llHideCommand = null;
  }
}

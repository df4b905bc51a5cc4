/*
 * Lets a user write text, attach photos, a recording or a video, and publish it to the classes
 * passed in the launching Intent, either as a notice or as timed work with a type, start time and
 * end time. start or startForResult supply the classes and the notice flag; initPresenter reads
 * them, and initData shapes the form around them. Media is chosen through a permission request,
 * then a picker or recorder, then onActivityResult, which stores paths and hands them to the
 * presenter's compressMedia. The send button runs showStart. It either submits text directly or
 * uploads media first, and then showUploadedImages submits with the joined upload paths.
 * onSubmitSuccess clears temporary files, saves the SMS switch state and closes the screen.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.android.material.textfield.TextInputLayout;
import com.elbevik.app.klxt.teacher.base.BaseIflytekActivity;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.PickerDialogs;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoSelectorAct;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.widget.GridImageEditView;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.enums.BottomBarType;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;
import com.elbevik.app.klxt.teacher.homework.model.PublishMissionParam;
import com.elbevik.app.klxt.teacher.homework.model.SelectClassMemberInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkContract;
import com.elbevik.app.klxt.teacher.homework.presenter.SubmitHomeworkPresenter;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.switchbutton.SwitchButton;
import com.elbevik.app.library.video.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Acts as the View2 side of HomeworkContract: the presenter reads form values through
 * getRequestType and drives the UI through the show and hide callbacks below, several of which do
 * work unrelated to their names.
 */
public class MissionPublishAct extends BaseIflytekActivity implements HomeworkContract.View2 {

    /**
     * Row that opens TypeSelectAct; initData hides it for notices, so a notice keeps the WORD type
     * it starts with.
     */
    @BindView(R2.id.layout_send_type)
    View layoutSendType;

    @BindView(R2.id.tv_type_des)
    TextView tvType;

    /**
     * Arrow beside the type row; initData hides it and shows sbSendSms in the same layout instead.
     */
    @BindView(R2.id.iv_type_des)
    ImageView ivSmsRight;

    @BindView(R2.id.layout_send_class_arrow)
    View layoutSendClassArrow;

    @BindView(R2.id.til_content)
    TextInputLayout tilContent;

    @BindView(R2.id.et_content)
    EditText etContent;

    @BindView(R2.id.gv_images)
    GridImageEditView gvImages;

    @BindView(R2.id.ll_sound)
    LinearLayout soundLinearLayout;

    @BindView(R2.id.iv_delete)
    ImageView ivAudioDel;

    @BindView(R2.id.tv_audio_second)
    TextView tvSoundSeconds;

    @BindView(R2.id.tv_video_second)
    TextView tvVideoSeconds;

    @BindView(R2.id.ll_video)
    LinearLayout videoLinearLayout;

    @BindView(R2.id.iv_image_sound)
    ImageView ivSoundCover;

    @BindView(R2.id.iv_image_video)
    ImageView ivVideoCover;

    @BindView(R2.id.ib_micro)
    ImageView ivMicro;

    @BindView(R2.id.iv_delete_video)
    ImageView ivVideoDel;

    @BindView(R2.id.iv_play_video)
    ImageView ivVideoPlay;

    /**
     * Its checked state is restored from CheckDetailStatistics in initData and saved back in
     * onSubmitSuccess, so it carries over between publishes for the same userId.
     */
    @BindView(R2.id.sb_send_sms)
    SwitchButton sbSendSms;

    @BindView(R2.id.layout_send_class)
    View layoutSendClass;

    @BindView(R2.id.layout_start_time)
    View layoutStartTime;

    @BindView(R2.id.layout_end_time)
    View layoutEndTime;

    @BindView(R2.id.layout_send_sms)
    View layoutSendSms;

    @BindView(R2.id.tv_send_class)
    TextView tvSendClass;

    @BindView(R2.id.tv_class_tip)
    TextView tvClassTip;

    @BindView(R2.id.tv_start_tip)
    TextView tvStartTip;

    @BindView(R2.id.tv_start_time)
    TextView tvStartTime;

    @BindView(R2.id.tv_end_tip)
    TextView tvEndTip;

    @BindView(R2.id.tv_end_time)
    TextView tvEndTime;

    @BindView(R2.id.sb_not_each_look)
    SwitchButton sbNotEachLook;

    @BindView(R2.id.sb_hide_command)
    SwitchButton sbHideCommand;

    @BindView(R2.id.ll_hide_command)
    LinearLayout llHideCommand;

    @BindView(R2.id.ll_not_each_look)
    LinearLayout llNotEachLook;

    /**
     * Read from UserInfoStore in initPresenter and passed unchanged to every submitHomework and
     * submitMedia call.
     */
    private String userId;
    private String orgId;
    /**
     * Null or empty means no recording; showStart, showSuccess and hideProgress all test or reset
     * it together with videoPath and imageList.
     */
    private String audioPath;
    private String videoPath; //视频文件路径
    private String videoThumbPath; //视频缩略图
    private int audioSeconds; //录音时长
    /**
     * Snapshot of the trimmed editor text taken in showStart and showSuccess; showUploadedImages
     * submits this snapshot, not the live editor text.
     */
    private String contentText;
    /**
     * Deserialized from the "extra.select.classes" extra; null or empty makes initData warn and
     * finish, and showStart refuses to send.
     */
    private ArrayList<SelectClass> selectClasses;
    /**
     * These three codes are passed to checkAndRequestPermissions and switched on in
     * onPermissionsGranted; the picker results come back under other codes (4, 7) handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 2;
    private static final int REQUEST_CODE_VIDEO = 3;
    private static final int REQUEST_CODE_AUDIO = 4;
    /**
     * Stays null until showUploadedImages fills it with "|"-joined upload paths; the text-only
     * branch of showStart passes whatever value it holds at that moment.
     */
    private String receiverIds;
    /**
     * Maps to the number sent as the request type by getRequestType; it must be non-null before
     * showEmptyState runs, because that method calls workType.getName().
     */
    private HomeworkTaskType workType;
    private VideoInfo videoInfo;
    /**
     * Null means "send now": the picker shows the current time, and the submit calls pass an empty
     * string plus the "liji" marker.
     */
    private Date startTime;
    /**
     * Null means no end time and is sent as an empty string; for non-notices initData sets it to
     * DateUtil.offsetDate(now, 1).
     */
    private Date endTime;
    // 媒体类型，1：图片，2：音频，3：视频
    private int mediaType;
    // 待选的多媒体类型
    private int pendingMediaType;
    /**
     * The one list behind the image grid: the photo result replaces its contents, grid deletes
     * remove from it by index, and its size decides between direct submit and upload.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<>();
    /**
     * Shared by the audio cover click, which toggles playback, and onPause, which stops it.
     */
    private AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * Turned off in onSubmitSuccess so that a deletion failure reported through showRetry after a
     * successful publish shows no error toast.
     */
    private boolean showDeleteError = true;
    //标示短信下发是否要被禁用
    private boolean smsDisabled = false;
    //是否是学校通知还是家庭作业 true 学校通知
    private boolean isWorkNotice = false;
    /**
     * Key shared by start, startForResult and initPresenter, so all three read and write the same
     * flag.
     */
    private static final String WORK_NOTICE_EXTRA = "isWorkNotice";

    /**
     * Creating the presenter also loads userId, orgId, selectClasses and isWorkNotice, which
     * initData reads, so initData depends on this having run first.
     */
    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return initPresenter();
    }

    /**
     * Launches without expecting a result; use startForResult when the caller needs RESULT_OK,
     * which onSubmitSuccess sets only for notices.
     */
    public static void start(Activity context, ArrayList<SelectClass> selectClasses, boolean isWorkNotice) {
        Intent intent = new Intent(context, MissionPublishAct.class);
        intent.putExtra("extra.select.classes", selectClasses);
        intent.putExtra(WORK_NOTICE_EXTRA, isWorkNotice);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, ArrayList<SelectClass> selectClasses, boolean isWorkNotice, int requestCode) {
        Intent intent = new Intent(context, MissionPublishAct.class);
        intent.putExtra("extra.select.classes", selectClasses);
        intent.putExtra(WORK_NOTICE_EXTRA, isWorkNotice);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_mission_publish;
    }

    /**
     * Reads the user, school and Intent extras into fields and builds the presenter with the same
     * class list, so the presenter and showStart check the same selectClasses.
     */
    public SubmitHomeworkPresenter initPresenter() {
        userId = UserInfoStore.getUserId(context);
        orgId = UserInfoStore.getSchoolCode(context);
        selectClasses = (ArrayList<SelectClass>) getIntent().getSerializableExtra("extra.select.classes");
        isWorkNotice = getIntent().getBooleanExtra(WORK_NOTICE_EXTRA, false);
        return new SubmitHomeworkPresenter(this, context, selectClasses);
    }

    /**
     * Later visibility calls override earlier ones: showEmptyState may hide the time rows, and
     * then this method sets the final state, which is the start row visible and the end row and
     * type row hidden only for notices.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without classes there is nothing to publish to, so the else branch warns and closes the
        // screen.
        if (selectClasses != null && selectClasses.size() > 0) {
            layoutSendType.setVisibility(View.VISIBLE);
            // Notices start as WORD, which getRequestType sends as 4; other work starts as PHOTO,
            // sent as 1.
            workType = isWorkNotice ? HomeworkTaskType.WORD : HomeworkTaskType.PHOTO;
            showEmptyState();
            layoutSendClassArrow.setVisibility(View.INVISIBLE);
            layoutSendClass.setEnabled(false);
            tvClassTip.setText(getString(R.string.homework_publish_object));
            // Fills the grid from imageList, which is still empty here, so the grid starts with
            // only its add cell.
            showUploadProgress();
            layoutStartTime.setVisibility(View.VISIBLE);
            tvStartTip.setText(getString(R.string.homework_publish_start_time));
            tvStartTime.setText(getString(R.string.homework_publish_now));
            layoutEndTime.setVisibility(View.VISIBLE);
            tvEndTip.setText(getString(R.string.homework_publish_end_time));
            if (!isWorkNotice) {
                // Only timed work gets a default end; notices keep endTime null, so showStart
                // skips every time check for them.
                endTime = DateUtil.offsetDate(new Date(), 1);
                tvEndTime.setText(DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));
            }
            layoutSendSms.setVisibility(smsDisabled ? View.GONE : View.VISIBLE);
            sbSendSms.setVisibility(View.VISIBLE);
            ivSmsRight.setVisibility(View.GONE);
            // Restores the switch state that onSubmitSuccess saved for this userId.
            sbSendSms.setChecked(CheckDetailStatistics.getSendSmsState(context, userId));

            layoutStartTime.setVisibility(View.VISIBLE);
            layoutEndTime.setVisibility(isWorkNotice ? View.GONE : View.VISIBLE);
            layoutSendType.setVisibility(isWorkNotice ? View.GONE : View.VISIBLE);

            // The counter and the input filter share one limit: 300 characters for notices and
            // 1024 otherwise, while showStart itself checks only the 1024 limit.
            tilContent.setCounterMaxLength(isWorkNotice ? 300 : 1024);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isWorkNotice ? 300 : 1024)});
            etContent.setHint(getString(isWorkNotice ? R.string.homework_work_notice_hint : R.string.common_edit_hint));
            titleBar.setTitleText(isWorkNotice ? "发布通知单" : "学习设置");
            tilContent.setCounterEnabled(true);

            initSwitchState();

        } else {
            showMessage(ToastUtil.ToastType.WARNING, "参数错误");
            finish();
        }
    }

    /**
     * 初始化sb状态
     */
    private void initSwitchState() {
        sbNotEachLook.setChecked(true);
        sbHideCommand.setChecked(true);
        //根据不同显示不同的隐藏布局状态
        if (isWorkNotice) {
            llHideCommand.setVisibility(View.GONE);
            llNotEachLook.setVisibility(View.GONE);
        } else {
            llHideCommand.setVisibility(View.VISIBLE);
            llNotEachLook.setVisibility(View.VISIBLE);
        }
        sbNotEachLook.setChecked(true);
        sbHideCommand.setChecked(true);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setRightText(getString(R.string.common_send_text));
        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                showSuccess();
            }

            @Override
            public void onClickRightCtv() {
                // Drops a rapid second tap, so that one press cannot start two submits.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                showStart();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }

        });
    }

    @Override
    protected void onRecognized(String results) {
        insertRecognizedText(etContent, results);
    }

    @Override
    protected void initListeners() {
        layoutSendType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen type comes back through onActivityResult case 38 as the
                // "selectedType" extra, which also refreshes the time rows.
                TypeSelectAct.start(MissionPublishAct.this, workType);
            }
        });

        ivSoundCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One tap toggles: it stops and resets the icon while playing, otherwise it plays
                // audioPath on the same cover view.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.resetWithIcon(true);
                } else {
                    audioPlayer.playVoice(audioPath, ivSoundCover, false);
                }
            }
        });
        ivAudioDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming the dialog runs hideProgress, which clears audio and video together
                // and keeps the images.
                showDeleteMediaDialog(2, audioPath, videoPath, pendingMediaType);
            }
        });

        ivVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the cover and the play icon open the player through showSubmitSuccess,
                // using videoPath and videoThumbPath.
                showSubmitSuccess();
            }
        });
        ivVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitSuccess();
            }
        });

        ivVideoDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteMediaDialog(3, audioPath, videoPath, pendingMediaType);
            }
        });

        ivMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.requestFocus();
                MissionPublishAct.this.startVoiceInput();
            }
        });

        layoutStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start picker is limited to the range from today to DateUtil.offsetDate(now,
                // 7); only minute precision is shown, because the seconds column is off.
                final Date maxDate = DateUtil.offsetDate(new Date(), 7);
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(maxDate);
                // Calendar.MONTH counts from zero, so +1 turns the upper bound into a 1-based
                // month, which matches DateUtil.currentMonth() on the lower bound; for example, a
                // maxDate in March gives MONTH 2 and sends 3.
                PickerDialogs.showDatePicker(MissionPublishAct.this,
                        getString(R.string.homework_set_start_time),
                        true,
                        false,
                        new boolean[]{true, true, true, true, true, false},
                        startTime == null ? new Date() : startTime,
                        DateUtil.getCurrentYear(),
                        DateUtil.currentMonth(),
                        DateUtil.currentDay(),
                        maxCalendar.get(Calendar.YEAR),
                        maxCalendar.get(Calendar.MONTH) + 1,
                        maxCalendar.get(Calendar.DAY_OF_MONTH),
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                startTime = date;
                                tvStartTime.setText(DateUtil.formatDate(startTime, "MM月dd日 HH:mm"));
                                if (!isWorkNotice) {
                                    // Pushes the end forward when the new start is not before it
                                    // or the gap is under five minutes; if diffMillis returns
                                    // 299999 ms, integer division gives 4, which is below 5, so
                                    // endTime becomes DateUtil.offsetDate(startTime, 1).
                                    if (endTime != null && (DateUtil.compare(startTime, endTime) >= 0
                                            || DateUtil.diffMillis(startTime, endTime) / (1000 * 60) < 5)) {
                                        endTime = DateUtil.offsetDate(startTime, 1);
                                        tvEndTime.setText(DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));
                                    }
                                }
                            }

                        });
            }
        });
        layoutEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two items are told apart later only by their text, which showEndTimeDialog
                // compares with the same two string resources.
                List<DialogItemInfo> items = new ArrayList<>();
                DialogItemInfo itemInfo1 = new DialogItemInfo(R.color.common_color_333333, getString(R.string.homework_set_auto_end_time), 0, 0);
                DialogItemInfo itemInfo2 = new DialogItemInfo(R.color.common_color_333333, getString(R.string.homework_set_no_end_time), 0, 0);
                items.add(itemInfo1);
                items.add(itemInfo2);
                showEndTimeDialog(items);
            }
        });

        gvImages.setOnItemViewClickListener(new GridImageEditView.OnItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the grid's paths in imageList order so that position points at the image
                // that was tapped.
                ArrayList<String> list = new ArrayList<>();
                for (ImageItem item : imageList) {
                    list.add(item.getPath());
                }
                AppPhotoViewAct.start(MissionPublishAct.this, list, position);
            }

            @Override
            public void onAddClick() {
                // With no images yet, the user picks one kind of media from a grid; once images
                // exist, the add cell only opens the photo picker again.
                if (imageList.size() == 0) {
                    //初始化集合
                    List<DialogItemInfo> list = new ArrayList<>();
                    DialogItemInfo itemInfo1 = new DialogItemInfo(0, BottomBarType.XIAOXUE_PHOTO.getName(), BottomBarType.XIAOXUE_PHOTO.getValue(), 0);
                    DialogItemInfo itemInfo2 = new DialogItemInfo(0, BottomBarType.AUDIO.getName(), BottomBarType.AUDIO.getValue(), 0);
                    DialogItemInfo itemInfo3 = new DialogItemInfo(0, BottomBarType.XIAOXUE_VIDEO.getName(), BottomBarType.XIAOXUE_VIDEO.getValue(), 0);
                    list.add(itemInfo1);
                    list.add(itemInfo2);
                    list.add(itemInfo3);
                    CommonFragmentDialog.newInstance()
                            .setHeadView(R.layout.homework_dialog_header_seleteclass)
                            .setIsGrideHolder(true)
                            .setData(list)
                            .setNumColumns(list.size())
                            .setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
                                @Override
                                public void onItemClick(int positon, Object o, BaseFragmentDialog dialog) {
                                    // Positions follow the order of the list built above: 0 is
                                    // photo, 1 is audio, 2 is video.
                                    switch (positon) {
                                        case 0:
                                            requestMediaPermission(REQUEST_CODE_PHOTO);
                                            dialog.dismiss();
                                            break;
                                        case 1:
                                            requestMediaPermission(REQUEST_CODE_AUDIO);
                                            dialog.dismiss();
                                            break;
                                        case 2:
                                            pendingMediaType = 2;
                                            requestMediaPermission(REQUEST_CODE_VIDEO);
                                            dialog.dismiss();
                                            break;
                                        default:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            })
                            .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                                @Override
                                public void onClick(BaseFragmentDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            })
                            .setGravity(Gravity.TOP)
                            .setOutCancel(true)
                            .setWidth(-1)
                            .setHeight(-2)
                            .show(getSupportFragmentManager());

                } else {
                    requestMediaPermission(REQUEST_CODE_PHOTO);
                }
            }

            @Override
            public void onItemDelete(int position) {
                // Removes from the list and the grid at the same index so the two stay aligned for
                // later clicks and uploads.
                imageList.remove(position);
                gvImages.removeIndexImage(position);
            }
        });

    }

    /**
     * 显示结束时间的时间选择
     */
    private void showEndTimeDialog(List<DialogItemInfo> items) {
        CommonFragmentDialog.newInstance()
                .setFooterView(R.layout.homework_dialog_bottom_cancle)
                .setIsListHolder(true)
                .setData(items)
                .setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
                    @Override
                    public void onItemClick(int i, Object o, BaseFragmentDialog dialog) {
                        dialog.dismiss();
                        // Matching by displayed text means the item text must equal the resource
                        // string exactly; any other text changes nothing.
                        DialogItemInfo itemInfo = (DialogItemInfo) o;
                        if (itemInfo != null) {
                            String info = itemInfo.getText();
                            if (getString(R.string.homework_set_auto_end_time).equals(info)) {
                                // The latest end offered is DateUtil.offsetDate(base, 7), where
                                // base is startTime or, when sending now, the current time.
                                final Date maxDate = DateUtil.offsetDate(startTime == null ? new Date() : startTime, 7);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(maxDate);
                                PickerDialogs.showDatePicker(MissionPublishAct.this,
                                        getString(R.string.homework_set_end_time),
                                        true,
                                        false,
                                        new boolean[]{true, true, true, true, true, false},
                                        endTime == null ? DateUtil.offsetDate(startTime == null ? new Date() : startTime, 1) : endTime,
                                        DateUtil.getCurrentYear(),
                                        DateUtil.currentMonth(),
                                        DateUtil.currentDay(),
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1,
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        new OnTimeSelectListener() {
                                            @Override
                                            public void onTimeSelect(Date date, View view) {

                                                // Rejects an end before the start, or before now
                                                // when the start is null, and keeps the old endTime.
                                                if (DateUtil.compare(startTime == null ? new Date() : startTime, date) > 0) {
                                                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_warn_endtime_later_now));
                                                    return;
                                                }
                                                // Needs at least five whole minutes after the start;
                                                // a gap of 4 minutes 59 seconds divides to 4 and is
                                                // rejected.
                                                if (DateUtil.diffMillis(startTime == null ? new Date() : startTime,
                                                        date) / (1000 * 60) < 5) {
                                                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_starttime_lt_endtime_five));
                                                    return;
                                                }
                                                endTime = date;
                                                tvEndTime.setText(DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));

                                            }
                                        });
                            } else if (getString(R.string.homework_set_no_end_time).equals(info)) {
                                // Clearing endTime sends an empty end time and makes showStart
                                // skip its end-time checks.
                                endTime = null;
                                tvEndTime.setText(getString(R.string.homework_set_no_end_time));
                            }
                        }
                    }
                })
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View v) {
                        // Only the cancel button closes the dialog; other clicks in the footer are
                        // ignored.
                        if (v.getId() == R.id.btn_action_cancel) {
                            dialog.dismiss();
                        }
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        // Stops playback when the screen leaves the foreground, so audio does not keep playing
        // behind other screens.
        super.onPause();
        if (audioPlayer.isPlaying()) {
            audioPlayer.resetWithIcon(true);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 38: //类型选择页面
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The new type decides the request type sent and, through showEmptyState,
                    // whether the time rows are shown.
                    workType = (HomeworkTaskType) data.getSerializableExtra("selectedType");
                    showEmptyState();
                }
                break;
            // Request code 4 is the photo picker's result, because onPermissionsGranted starts
            // AppPhotoSelectorAct with REQUEST_CODE_AUDIO, whose value is 4.
            case 4: //图片选择
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ImageItem> images =
                            (ArrayList<ImageItem>) data.getSerializableExtra("select_result2");
                    // The picker was given the current images as default_list2, so its result is
                    // the complete new selection and replaces the list instead of adding to it.
                    imageList.clear();
                    imageList.addAll(images);
                    showUploadProgress();
                    mediaType = 1;
                    gvImages.setVisibility(View.VISIBLE);
                    ((SubmitHomeworkPresenter) getPresenter()).compressMedia(imageList, videoInfo, audioPath);
                } else {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_cancel_select_photo));
                }
                break;
            case 6:
                // Reads a recorded video's path, thumbnail and length; a missing length gives 0,
                // which formatDuration then displays.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    videoPath = data.getStringExtra("record_video_path");
                    videoThumbPath = data.getStringExtra("record_video_thumbnail");
                    long duration = data.getLongExtra("record_video_length", 0);
                    // Reuses an existing VideoInfo so that one object describes the current video.
                    if (videoInfo == null) {
                        videoInfo = new VideoInfo();
                    }
                    videoInfo.setDuration(duration);
                    videoInfo.setPath(videoPath);
                    videoInfo.setThumbPath(videoThumbPath);
                    videoInfo.setSelect(false);
                    // Shows the thumbnail file when it exists, otherwise loads the cover from the
                    // video path.
                    if (new File(videoThumbPath).exists()) {
                        ImageLoader.load(context, "file://" + videoThumbPath, ivVideoCover, GlideOptions.getDefaultOptions());
                    } else {
                        ImageLoader.load(context, videoPath, ivVideoCover, GlideOptions.getDefaultOptions());
                    }

                    tvVideoSeconds.setText(DateUtil.formatDuration(duration));
                    gvImages.setVisibility(View.GONE);
                    videoLinearLayout.setVisibility(View.VISIBLE);
                    mediaType = 3;
                    ((SubmitHomeworkPresenter) getPresenter()).compressMedia(imageList, videoInfo, audioPath);

                } else {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_cancel_video));
                }
                break;
            // Request code 7 matches the code passed to MediaFileUtils.startVideoSelect in
            // onPermissionsGranted; only the first selected video is used.
            case 7:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<VideoInfo> videoInfos = (ArrayList<VideoInfo>) data.getSerializableExtra("extra.output.select.video");
                    // Needs a non-empty list before it reads index 0; an empty list changes
                    // nothing and shows no warning.
                    if (!StringUtils.isEmpty((Collection<?>) videoInfos) && videoInfos.size() > 0) {
                        videoInfo = videoInfos.get(0);
                        videoPath = videoInfo.getPath();
                        videoThumbPath = videoInfo.getThumbPath();
                        // Falls back to loading the video path when there is no thumbnail path or
                        // the file is missing.
                        if (!StringUtils.isEmpty(videoThumbPath)) {
                            if (new File(videoThumbPath).exists()) {
                                ImageLoader.load(context, "file://" + videoThumbPath, ivVideoCover, GlideOptions.getDefaultOptions());
                            } else {
                                ImageLoader.load(context, videoPath, ivVideoCover, GlideOptions.getDefaultOptions());
                            }
                        } else {
                            ImageLoader.load(context, videoPath, ivVideoCover, GlideOptions.getDefaultOptions());
                        }
                        tvVideoSeconds.setText(DateUtil.formatDuration(videoInfo.getDuration()));
                        gvImages.setVisibility(View.GONE);
                        videoLinearLayout.setVisibility(View.VISIBLE);
                        mediaType = 3;
                        ((SubmitHomeworkPresenter) getPresenter()).compressMedia(imageList, videoInfo, audioPath);
                    }
                } else {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_video_cancel));
                }
                break;
            case 8:
                // A result without "audioPath" is reported as a failed recording; "audioTime"
                // defaults to 0 seconds.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    audioPath = data.getStringExtra("audioPath");
                    audioSeconds = data.getIntExtra("audioTime", 0);
                    if (!StringUtils.isEmpty(audioPath)) {
                        mediaType = 2;
                        gvImages.setVisibility(View.GONE);
                        soundLinearLayout.setVisibility(View.VISIBLE);
                        tvSoundSeconds.setText("时长" + audioSeconds + "″");
                        ((SubmitHomeworkPresenter) getPresenter()).compressMedia(imageList, videoInfo, audioPath);
                    } else {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_audio_fail));
                    }
                } else {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_audio_cancel));
                }
                break;

            default:
                break;
        }

    }

    /**
     * Asks for confirmation before removing media; on confirm, hideProgress clears audio and video
     * state and shows the grid again.
     */
    public void showDeleteMediaDialog(int type, String path,
                                      String softFace, int pendingType) {
        String content = getString(R.string.homework_delete_file);
        View contentView = new DialogView(this).getContentView(content, false);
        View headerView = new DialogView(this).getHeaderView(false,
                getString(R.string.common_tip_text), false, -1);

        View bottomView = new DialogView(this).getFooterView(false, false,
                false, getString(R.string.common_cancel_text),
                getString(R.string.common_sure_text), "");
        CommonFragmentDialog.newInstance().setContentView(contentView)
                .setHeadView(headerView).setFooterView(bottomView)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View v) {
                        int id = v.getId();
                        dialog.dismiss();
                        if (id == R.id.confirm_btn) {
                            hideProgress();
                        }
                    }
                }).setGravity(Gravity.BOTTOM).setOutCancel(true)
                .setWidth(-1).setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .show(getSupportFragmentManager());
    }

    @Override
    public void showStart() {
        if (StringUtils.isEmpty((Collection<?>) selectClasses)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_select_class));
            return;
        }
        contentText = etContent.getText().toString().trim();
        // The text is trimmed first, so leading and trailing spaces do not count toward the 1024
        // limit.
        if (contentText.length() > 1024) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_publish_content_error));
            return;
        }
        // Notices and work without an end time skip all four time checks.
        if (!isWorkNotice && null != endTime) {
            if (DateUtil.compare(new Date(), endTime) > 0) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_warn_later_endtime_now));
                return;
            }
            if (DateUtil.compare(startTime == null ? new Date() : startTime, endTime) > 0) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_warn_endtime_later_now));
                return;
            }
            // The end must be at least five minutes after now as well as after the start, because
            // the start may be in the future.
            if (DateUtil.diffMillis(new Date(), endTime) / (1000 * 60) < 5) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_now_lt_endtime_five));
                return;
            }
            if (DateUtil.diffMillis(startTime == null ? new Date() : startTime,
                    endTime) / (1000 * 60) < 5) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_starttime_lt_endtime_five));
                return;
            }
        }
        // Text-only content is submitted at once; any image, audio or video goes through
        // submitMedia, and showUploadedImages is the view callback that submits with the uploaded
        // paths.
        if (imageList.size() == 0 && StringUtils.isEmpty(audioPath) && StringUtils.isEmpty(videoPath)) {
            if (StringUtils.isEmpty(contentText)) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_input_content_error));
            } else {
                //拼接sb状态
                PublishMissionParam publishMissionParam = new PublishMissionParam();
                publishMissionParam.setEachLookState(sbNotEachLook.isChecked());
                publishMissionParam.setHideCommandState(sbHideCommand.isChecked());

                ((SubmitHomeworkPresenter) getPresenter()).submitHomework(receiverIds, mediaType,
                        getRequestType(), userId, orgId, ((SubmitHomeworkPresenter) getPresenter()).getClassCodes(),
                        ((SubmitHomeworkPresenter) getPresenter()).getMemberInfos(), contentText,
                        ((SubmitHomeworkPresenter) getPresenter()).getClassNameSummary(), startTime == null ? "" : DateUtil.formatDate(startTime, "yyyy-MM-dd HH:mm:ss"),
                        endTime == null ? "" : DateUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"), "", startTime == null ? "liji" : "",
                        (sbSendSms.isChecked() && !smsDisabled) ? "1" : "0",
                        publishMissionParam.getEachLookState(), publishMissionParam.getHideCommandState());

            }
        } else {
            ((SubmitHomeworkPresenter) getPresenter()).submitMedia(imageList, audioPath, videoPath, orgId, userId,
                    0, "", audioSeconds + "", videoInfo);
        }
    }

    @Override
    public int getRequestType() {
        return workType == HomeworkTaskType.PHOTO ? 1 :
                workType == HomeworkTaskType.AUDIO ? 2 :
                        workType == HomeworkTaskType.VIDEO ? 3 : workType == HomeworkTaskType.WORD ? 4 : 4;
    }

    @Override
    public void showSelected(String select) {
        tvSendClass.setText(select);
    }

    @Override
    public void hideProgress() {
        soundLinearLayout.setVisibility(View.GONE);
        videoLinearLayout.setVisibility(View.GONE);
        gvImages.setVisibility(View.VISIBLE);
        audioPath = null;
        videoPath = null;
        videoThumbPath = null;
        mediaType = 4;
        videoInfo = null;
    }

    @Override
    public void showRetry() {
        if (showDeleteError) {
            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_del_data_failure));
        }
    }

    @Override
    public void showUploadProgress() {
        gvImages.setDataList(imageList);
    }

    @Override
    public void showEmptyState() {
        tvType.setText(workType.getName());
        if (workType == HomeworkTaskType.WORD) {
            layoutStartTime.setVisibility(View.GONE);
            layoutEndTime.setVisibility(View.GONE);
        } else {
            layoutStartTime.setVisibility(View.VISIBLE);
            layoutEndTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSuccess() {
        contentText = etContent.getText().toString().trim();
        DisplayUtil.hideSoftInput(context, etContent);
        // Counts as empty only when there are no images, audio, video or trimmed text; any one of
        // them brings up the confirmation.
        boolean isEmpty = imageList.size() == 0 && TextUtils.isEmpty(audioPath) && TextUtils.isEmpty(videoPath)
                && StringUtils.isEmpty(contentText);
        if (!isEmpty) {
            String content = getString(R.string.common_cancel_edit);

            View contentView = new DialogView(this).getContentView(content, false);

            View headerView = new DialogView(this).getHeaderView(false,
                    getString(R.string.common_tip_text), false, -1);

            View bottomView = new DialogView(this).getFooterView(false, false,
                    false, getString(R.string.common_cancel_text),
                    getString(R.string.common_sure_text), "");

            CommonFragmentDialog.newInstance().setContentView(contentView)
                    .setHeadView(headerView).setFooterView(bottomView)
                    .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseFragmentDialog dialog, View v) {
                            int id = v.getId();
                            dialog.dismiss();
                            if (id == R.id.confirm_btn) {
                                ((SubmitHomeworkPresenter) getPresenter()).deleteTempFiles();
                                finish();
                            }
                        }
                    }).setGravity(Gravity.BOTTOM).setOutCancel(true)
                    .setWidth(-1).setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .show(getSupportFragmentManager());
        } else {
            finish();
        }
    }

    @Override
    public void showUploadedImages(List<String> paths) {
        // Joins the uploaded paths with "|", for example ["a.jpg", "b.jpg"] gives "a|b.jpg" style
        // output "a.jpg|b.jpg", and sends them as the first submit argument along with the same
        // form values as the text-only branch of showStart.
        receiverIds = StringUtils.join(paths, "|");
        //拼接sb状态
        PublishMissionParam publishMissionParam = new PublishMissionParam();
        publishMissionParam.setEachLookState(sbNotEachLook.isChecked());
        publishMissionParam.setHideCommandState(sbHideCommand.isChecked());

        ((SubmitHomeworkPresenter) getPresenter()).submitHomework(receiverIds, mediaType, getRequestType(),
                userId, orgId, ((SubmitHomeworkPresenter) getPresenter()).getClassCodes(),
                ((SubmitHomeworkPresenter) getPresenter()).getMemberInfos(), contentText,
                ((SubmitHomeworkPresenter) getPresenter()).getClassNameSummary(), startTime == null ? "" : DateUtil.formatDate(startTime, "yyyy-MM-dd HH:mm:ss"),
                endTime == null ? "" : DateUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"), "", startTime == null ? "liji" : "",
                (sbSendSms.isChecked() && !smsDisabled) ? "1" : "0",
                publishMissionParam.getEachLookState(), publishMissionParam.getHideCommandState());
    }

    @Override
    public void onSubmitSuccess() {
        showDeleteError = false;
        ((SubmitHomeworkPresenter) getPresenter()).deleteTempFiles();
        CheckDetailStatistics.saveSendSmsState(context, userId, sbSendSms.isChecked());
        // Notices return RESULT_OK to the caller of startForResult; other work records the publish
        // for this userId and opens HomeWorkListAct.
        if (isWorkNotice) { //学校通知不用跳转班级
            setResult(RESULT_OK);
        } else {
            CheckDetailStatistics.savePublishSuccess(context, userId, true);
            HomeWorkListAct.start(MissionPublishAct.this, true);
        }
        finish();
    }

    @Override
    public void showSubmitSuccess() {
        MediaFileUtils.playVideo(this, videoPath, videoThumbPath, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageList.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showSuccess();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showSuccess();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求多媒体权限
     */
    private void requestMediaPermission(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO:
                checkAndRequestPermissions(getString(R.string.common_permission_app_microphone), requestCode, PermissionConstants.AUDIO_PERMISSIONS);
                break;
            case REQUEST_CODE_VIDEO:
                checkAndRequestPermissions(getString(R.string.common_permission_app_local_video), requestCode, PermissionConstants.VIDEO_PERMISSIONS);
                break;
            case REQUEST_CODE_PHOTO:
                checkAndRequestPermissions(getString(R.string.permission_app_photo), requestCode, PermissionConstants.PHOTO_PERMISSIONS);
                break;
        }
    }

    /**
     * 权限成功回调
     */
    @Override
    public void onPermissionsGranted(int permissionsCode, List<String> perms) {
        super.onPermissionsGranted(permissionsCode, perms);
        switch (permissionsCode) {
            case REQUEST_CODE_PHOTO:
                //若全部授予，则执行具体逻辑
                if (perms.size() == PermissionConstants.PHOTO_PERMISSIONS.length) {
                    Intent intent = new Intent(this, AppPhotoSelectorAct.class);
                    intent.putExtra("show_camera", true);
                    // Allows up to 9 images and passes the current images so the picker starts
                    // with them selected.
                    intent.putExtra("max_select_count", 9);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("edit_image", true);
                    intent.putExtra("extra.imageRootDir", "medias/image/temp/");
                    intent.putExtra("edit_show_clip", false);
                    intent.putExtra("extra_enable_compress", false);//不压缩
                    intent.putExtra("select_show_original", false);
                    intent.putExtra("extra.imageCompressDir", "medias/image/temp/");
                    if (!StringUtils.isEmpty((Collection<?>) imageList)) {
                        intent.putExtra("default_list2", imageList);
                    }
                    startActivityForResult(intent, REQUEST_CODE_AUDIO);
                }
                break;
            case REQUEST_CODE_AUDIO:
                //若全部授予，则执行具体逻辑
                if (perms.size() == PermissionConstants.AUDIO_PERMISSIONS.length) {
                    // Opens the recorder with AudioRecordAct.DEFAULT_LIMIT_TIME; the recording
                    // comes back through onActivityResult, where case 8 reads "audioPath" and
                    // "audioTime".
                    AudioRecordAct.start(this, AudioRecordAct.DEFAULT_LIMIT_TIME);
                }
                break;
            case REQUEST_CODE_VIDEO:
                //若全部授予，则执行具体逻辑
                if (perms.size() == PermissionConstants.VIDEO_PERMISSIONS.length) {
                    // Uses code 7 so that onActivityResult case 7 handles the selection and stores
                    // files under the "medias/video/temp/" app directory.
                    MediaFileUtils.startVideoSelect(this, 7,
                            AppConfig.getAppDirPath(context, "medias/video/temp/"),
                            0L,
                            180000L,
                            60000L,
                            false, true);
                }
                break;
        }
    }

}

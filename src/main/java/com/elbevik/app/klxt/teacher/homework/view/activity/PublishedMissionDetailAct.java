/*
 * Shows one published homework mission to its teacher and lets them move its end time, publish it
 * at once, comment on it, share it, and open its images, audio and video. createPresenter reads
 * the signed-in user and the missionId extra and builds a HomeworkDetailPresenterImpl. onRefresh
 * asks that presenter to load the detail, and the HomeworkDetailView callbacks then draw it,
 * mostly by reading getHomeWorkDetail back from the presenter. End-time edits go through
 * updateEndDate and come back as onEndDateUpdated or onEndDateError. Comment edits come back as
 * onCommentAdded, onCommentError or onCommentRemoved. The dataChanged and settingChanged flags
 * decide whether leaving the screen returns RESULT_OK to the caller.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.elbevik.app.component.share.ShareManager;
import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.klxt.teacher.common.util.PickerDialogs;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.view.adapter.CommentAdapter;
import com.elbevik.app.klxt.teacher.common.widget.MultiImageView;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.CommentView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkState;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;
import com.elbevik.app.klxt.teacher.homework.model.Accomplished;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkDetailContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkDetailPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.view.adapter.MissionAccomplishedAdapter;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CustomListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves both as the view the presenter reports to and as the pull-to-refresh listener, so every
 * pull-to-refresh ends in a loadDetail call through onRefresh.
 */
public class PublishedMissionDetailAct extends BaseAppActivity implements HomeworkDetailContract.HomeworkDetailView, OnRefreshListener {
    @BindView(3072)
    CustomListView lvMessages;
    @BindView(3080)
    LinearLayout llLastTime;
    @BindView(3261)
    SmartRefreshLayout mRefreshLayout;
    @BindView(3493)
    TextView tvContent;
    @BindView(3496)
    TextView tvTeacherNeedExplain;
    @BindView(3488)
    TextView tvLastTime;
    @BindView(3494)
    TextView tvDate;
    @BindView(2973)
    ImageView ivState;
    @BindView(2994)
    ImageView ivStateStop;
    @BindView(3500)
    TextView tvState;
    @BindView(3503)
    TextView tvViewed;
    @BindView(3079)
    LinearLayout llPubNow;
    @BindView(3523)
    TextView tvPublishNow;
    @BindView(3504)
    TextView tvWillPubTime;
    @BindView(3038)
    View layoutNotWord;
    @BindView(3040)
    View layoutWordOnly;
    @BindView(3105)
    CustomListView lvAccomplished;
    @BindView(3502)
    TextView tvType;
    @BindView(2987)
    ImageView ivSelTime;
    @BindView(2974)
    ImageView ivType;
    @BindView(3501)
    TextView tvTeacher;
    @BindView(2725)
    CommentView mCommentView;
    /**
     * Holds the value of a HomeworkState taken from the last loaded detail. onEndDateError reads
     * it to pick its message.
     */
    private int state;//任务状态
    /**
     * Read from the "missionId" extra in createPresenter and sent with loadDetail, addComment and
     * the class drill-down. It stays null if the launching intent lacks that extra.
     */
    private String missionId; //作业id

    private UserInfo userInfo;
    private String schoolCode; //学校code
    private String userId; //用户id
    /**
     * Trimmed text of the comment being sent. onCommentAdded builds its local copy from whatever
     * this holds when the presenter reports success, and tapping a comment in the list also
     * overwrites it.
     */
    private String commentContent;
    /**
     * Id of the comment last chosen for deletion, passed to removeComment.
     */
    private String deleteCommentId;
    /**
     * Both come from the loaded detail in applyCategory, and the end-time picker checks a chosen
     * date against them. endTime is also what publish-now sends as the end date.
     */
    private Date endTime, beginTime; //任务结束时间、开始时间
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private CommentAdapter commentAdapter;
    /**
     * Empty means the next comment goes to the mission itself. Tapping another user's comment sets
     * it to their id, and either send success or send failure empties it again.
     */
    private String targetUserId = ""; //回复的目标id
    private String targetUserName; //回复的目标名
    /**
     * Set when the end time was changed through the picker. It also selects what onEndDateUpdated
     * does: show a toast and stay, or return RESULT_OK and close.
     */
    private boolean settingChanged = false;
    /**
     * Set when a result for request code 17 comes back as RESULT_OK. Like settingChanged, it makes
     * back navigation return RESULT_OK.
     */
    private boolean dataChanged = false;
    /**
     * Loaded in createPresenter from MmkvSettings. It decides whether initData shows the share
     * icon, and it gates the share credit in shareMission.
     */
    private boolean canShare;
    /**
     * These media views stay null until showImages, setSoundVisible or setVideoVisible first
     * inflates viewStub for them. Code that may run earlier, such as hideImages and the cover
     * check in onPause, tests for null first.
     */
    private MultiImageView multiImageView;
    private View imageRootView;
    private View soundLayout, videoLayout;
    private ImageView audioCoverView, playView, videoCoverView;
    /**
     * Taken from the cover's drawable each time playback starts. It is stopped by a second tap, by
     * onFinished or by onPause.
     */
    private AnimationDrawable voiceAnimation;
    @BindView(3624)
    ViewStub viewStub;
    /**
     * Filled by the ARouter injector from RouterInjector.inject in initData. It may stay null, and
     * startHomeworkPolling checks for that.
     */
    MainService mainService;

    /**
     * Builds the presenter through createPresenter, which also fills the user, school, mission and
     * share fields that later callbacks read.
     */
    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Opens the screen with its two extras through startActivity, so this launcher gets no result
     * back.
     */
    public static void launch(Activity act, String missionId, String userMissionId) {
        Intent intent = new Intent(act, PublishedMissionDetailAct.class);
        intent.putExtra("userMissionId", userMissionId);
        intent.putExtra("missionId", missionId);
        act.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_mission_detail_of_published;
    }

    /**
     * canShare is set only in createPresenter, so the share icon reflects it only if the presenter
     * was built before this runs. RouterInjector.inject fills mainService here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        titleBar.setTitleText(getString(R.string.common_detail_text));
        if (canShare) {
            titleBar.setRightDrawable(AgreementTextUtils.getDrawable(this, R.drawable.homework_icon_share_black));
            titleBar.showRightCtv();
        } else {
            titleBar.hiddenRightCtv();
        }
        mCommentView.setTextHint(getString(R.string.homework_note));
        // The comment box stays hidden until showCommentArea makes it visible.
        mCommentView.setVisibility(View.GONE);
        ivState.setVisibility(View.GONE);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; this class has no load-more handling.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {//左侧返回按钮
                if (mCommentView != null) {
                    mCommentView.hideKeyboard();
                }
                if (dataChanged || settingChanged) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onClickRightCtv() {//右侧分享按钮，先申请存储权限
                // Sharing waits for storage permission. shareMission runs from
                // onPermissionsGranted under request code 9.
                requestStoragePermission();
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
    protected void initView() {
        // position indexes getWorkSituationList, the same list that hideCommentArea hands to
        // MissionAccomplishedAdapter, so the tapped row and the Accomplished entry match.
        lvAccomplished.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops a second tap that follows too quickly, so the next screen is not opened
                // twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Accomplished accomplished = ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getWorkSituationList().get(position);
                MissionChooseStudentAct.start(PublishedMissionDetailAct.this,
                        missionId, ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getDescription(),
                        accomplished.getClassCode(), accomplished.getClassName(),
                        accomplished.getJoinUserCount(), ((HomeworkDetailPresenterImpl) getPresenter()).buildListInfo());
            }
        });
        mCommentView.setOperationDelegate(new CommentView.OnComposeOperationDelegate() {
            @Override
            public void onSendText(String text) {
                // A null or all-space entry becomes empty and only shows a warning. Otherwise the
                // trimmed text stays in commentContent for onCommentAdded.
                commentContent = StringUtils.isEmpty(text) ? "" : text.trim();
                if (StringUtils.isEmpty(commentContent)) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_edittext_hint));
                    return;
                }
                sendComment();
            }

            @Override
            public void onSendLocationClicked(View v) {

            }

            @Override
            public void onSendImageClicked(View v) {

            }

            @Override
            public void onSendVoice(String voicePath, int voiceDuration) {

            }
        });
        // The end time can be picked only when applyCategory has enabled llLastTime, which it does
        // for the to-publish and in-progress states.
        llLastTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Calendar first = Calendar.getInstance();
                first.setTime(new Date());
                // The picker range runs from today to the date DateUtil.offsetDate gives for 7
                // from now. Calendar.MONTH counts from zero, hence the +1, so March is passed as
                // 3.
                Date lastDate = DateUtil.offsetDate(new Date(), 7);
                Calendar last = Calendar.getInstance();
                last.setTime(lastDate);
                PickerDialogs.showDatePicker(PublishedMissionDetailAct.this, getString(R.string.homework_set_end_time), true,
                        false, new boolean[]{true, true, true, true, true, false},
                        endTime, first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, first.get(Calendar.DATE),
                        last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, last.get(Calendar.DAY_OF_MONTH),
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // Three checks run in order. The end may not be before beginTime,
                                // may not be before now, and must be at least five whole minutes
                                // after beginTime. The minute count is truncated, so a gap of 4
                                // min 59 s becomes 4 and is rejected, while exactly 5 min passes.
                                if (DateUtil.compare(beginTime, date) > 0) {
                                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_warn_endtime_later_now));
                                    return;
                                } else if (DateUtil.compare(new Date(), date) > 0) {
                                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_warn_later_endtime_now));
                                    return;
                                } else {
                                    if (DateUtil.diffMillis(beginTime, date) / (60 * 1000) < 5) {
                                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_starttime_lt_endtime_five));
                                        return;
                                    }
                                }
                                // The new time is stored and shown before the server answers, and
                                // the request sends beginTime unchanged, so only the end moves.
                                endTime = date;
                                tvLastTime.setText(DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));
                                settingChanged = true;
                                ((HomeworkDetailPresenterImpl) getPresenter()).updateEndDate(userId, schoolCode, DateUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"), beginTime);//根据定时发布任务
                                // Publish-now is disabled while a request is pending.
                                // onEndDateError turns it back on.
                                llPubNow.setEnabled(false);
                            }
                        });
            }
        });
        // Publish-now sends the current endTime with the present moment as the begin time. The
        // picker path instead sends beginTime as the begin time.
        tvPublishNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//立即发布
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Clearing settingChanged makes onEndDateUpdated return RESULT_OK and close,
                // instead of staying on the screen.
                settingChanged = false;
                ((HomeworkDetailPresenterImpl) getPresenter()).updateEndDate(userId, schoolCode, DateUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"), new Date());
                llPubNow.setEnabled(false);
            }
        });
        tvViewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id from the loaded detail, so this needs a completed load.
                WorkNoticeBrowseDetailAct.start(PublishedMissionDetailAct.this, "" + ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getId());
            }
        });


    }

    @Override
    protected void loadData() {
        // Starts the refresh indicator through UiUtil. The load request itself is sent from
        // onRefresh.
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the Umeng share SDK, which learns the outcome of a share from the result of
        // the activity it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request 17 marks the data as changed and reloads the detail directly,
        // without going through the refresh layout.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            dataChanged = true;
            ((HomeworkDetailPresenterImpl) getPresenter()).loadDetail(missionId, userId);
        }
    }

    @Override
    public void onBackPressed() {
        // setResult comes before super.onBackPressed, which finishes and hands the result over.
        if (dataChanged || settingChanged) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any audio that is playing and puts the cover back to its still
        // icon.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            voiceAnimation.stop();
            if (audioCoverView != null) {
                audioCoverView.setImageResource(R.drawable.chatfrom_voice_playing);//正常显示
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showPhotoPreview(List<String> images, int position) {
        // The cast needs the list to be an ArrayList, because AppPhotoViewAct.start takes one. Any
        // other List type throws ClassCastException.
        ArrayList<String> urls = (ArrayList<String>) images;
        AppPhotoViewAct.start(PublishedMissionDetailAct.this, urls, position);
    }

    /**
     * Sends commentContent for this mission. A non-empty targetUserId makes it a reply to that
     * user.
     */
    private void sendComment() {
        ((HomeworkDetailPresenterImpl) getPresenter()).addComment(missionId, schoolCode, userId, targetUserId, commentContent, 1);
    }

    public HomeworkDetailPresenterImpl createPresenter() {
        // Fills userInfo, schoolCode, userId, missionId and canShare as a side effect. The load,
        // comment and share paths all read these, so they depend on this having run.
        userInfo = UserInfoStore.getUserInfo(context);
        schoolCode = userInfo.getSchoolCode();
        userId = userInfo.getUserId();
        missionId = getIntent().getStringExtra("missionId");
        canShare = MmkvSettings.isConfigOpen(context);
        return new HomeworkDetailPresenterImpl(this, context);
    }

    @Override
    public void applyCategory(HomeworkTaskType category) {
        // Disabled first and enabled again only for the to-publish and in-progress states below,
        // so an ended mission's end time can't be edited here.
        llLastTime.setEnabled(false);
        // Word-type missions have no end-time row at all.
        llLastTime.setVisibility(category == HomeworkTaskType.WORD ? View.GONE : View.VISIBLE);
        endTime = DateUtil.parseDate(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getEndDate());
        beginTime = DateUtil.parseDate(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getBeginDate());
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginTime);
        // A begin year of 9999 or later is replaced with the creation date, so the picker checks
        // measure from when the mission was created.
        if (cal.get(Calendar.YEAR) >= 9999) {
            beginTime = DateUtil.parseDate(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getCreateDate());
        }
        // When the detail reports no end date, a fixed label is shown instead of the formatted
        // endTime.
        tvLastTime.setText(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().isNoEndData() ? "未设置"
                : DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));
        state = ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getState();
        // Ended missions grey out the end time and show the stop icon and state label. The else
        // branch handles every other state.
        if (state == HomeworkState.STATE_END.getValue()) {//已结束
            tvLastTime.setTextColor(ContextCompat.getColor(context, R.color.common_color_cccccc));
            ivStateStop.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.VISIBLE);
        } else {
            tvLastTime.setTextColor(ContextCompat.getColor(context, R.color.common_color_666666));
            // A mission waiting to be published hides the content sections, viewed count and
            // comment box. It shows the publish-now row with its planned publish time instead.
            if (state == HomeworkState.STATE_TO_PUBLISH.getValue()) {//待发布
                tvState.setVisibility(View.VISIBLE);
                showToPublishState();
                layoutWordOnly.setVisibility(View.GONE);
                layoutNotWord.setVisibility(View.GONE);
                tvViewed.setVisibility(View.GONE);
                mCommentView.setVisibility(View.GONE);
                ivSelTime.setVisibility(View.VISIBLE);
                llLastTime.setEnabled(true);
                llPubNow.setVisibility(View.VISIBLE);
                ivSelTime.setVisibility(View.VISIBLE);
                tvWillPubTime.setText(getString(R.string.homework_will_publish, ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getWillPublishTime()));
                tvPublishNow.setText(getString(R.string.homework_sel_publsh_now));
            } else if (state == HomeworkState.STATE_DOING.getValue()) {//进行中
                ivSelTime.setVisibility(View.VISIBLE);
                llLastTime.setEnabled(true);
            } else {
                ivSelTime.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onEndDateError() {
        // Re-enables publish-now after either kind of request. The message depends on the state
        // from the last load; any other state shows no message.
        llPubNow.setEnabled(true);
        if (state == HomeworkState.STATE_TO_PUBLISH.getValue()) {
            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_send_data_failure));
        } else if (state == HomeworkState.STATE_DOING.getValue()) {
            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_update_error));
        }
    }

    @Override
    public void onEndDateUpdated() {
        // After a picker change settingChanged is true, so a toast is shown and the screen stays.
        // After publish-now it is false, so the screen returns RESULT_OK and closes.
        if (settingChanged) {
            showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.homework_setting_success));
        } else {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void showCredit(CreditAndCount creditAndCount) {
        ActivityIntegralDialog creditDialog = ActivityIntegralDialog.newInstance(R.drawable.common_share_success,
                creditAndCount.getCredit(), creditAndCount.getDaycount());
        creditDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void startHomeworkPolling() {
        if (mainService != null) {
            mainService.startHomeworkPolling(this);
        }
    }

    @Override
    public void hideRefresh() {
        // Ends the refresh animation through UiUtil's delayed finish.
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void onCommentAdded(String commentId) {
        // Rebuilds the sent comment locally with the server's id, the current user and the reply
        // target, so the list updates without a reload.
        Comment comment = new Comment();
        comment.setId(commentId);//设置评论id
        comment.setUserAvatar(userInfo.getAvatar());
        comment.setContext(commentContent);
        comment.setTrueName(userInfo.getTrueName());
        comment.setUserId(userId);//设置评论人id
        comment.setTargetUserId(targetUserId);//评论目标id
        comment.setTargetUserName(targetUserName);//评论目标名
        comment.setCreateDate(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        List<Comment> comments = ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getCommentList();
        // With no list yet, a new one is stored on the detail and showComments builds the adapter
        // for it. Otherwise the comment goes in at index 0, so [a, b] becomes [new, a, b].
        if (null == comments) {
            comments = new ArrayList<>();
            comments.add(comment);
            ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().setCommentList(comments);
            showComments(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getCommentList());
        } else {
            comments.add(0, comment);
        }
        // Shows the message list now that it holds at least one comment. The lines after it clear
        // the input and the reply target for the next comment.
        showWordComments(comments);
        DisplayUtil.hideSoftInput(this, mCommentView);
        mCommentView.clearText();
        mCommentView.setTextHint(getString(R.string.homework_note));
        targetUserId = "";
        targetUserName = "";
        // commentAdapter exists either from an earlier showComments or from the branch above.
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentError() {
        // Clearing the reply target means the next send goes to the mission rather than to the
        // target of the failed reply.
        mCommentView.clearText();
        mCommentView.setTextHint(getString(R.string.homework_note));
        targetUserId = "";
        targetUserName = "";
    }

    @Override
    public void onCommentRemoved() {//删除评论
        // The comment was already removed from the list in showCommentMenu. For the word type, the
        // adapter's list is copied back onto the detail, and showWordComments hides the list if it
        // became empty.
        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_del_data_success));
        if (((HomeworkDetailPresenterImpl) getPresenter()).getCategory() == HomeworkTaskType.WORD) {
            ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().setCommentList(commentAdapter.getComments());
            showWordComments(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getCommentList());
        }
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void showImages() {
        // The image section is inflated and wired on the first call only. Later calls just refill
        // it with the presenter's current image URLs.
        if (imageRootView == null) {
            viewStub.setLayoutResource(R.layout.homework_list_item_homework_image);
            View imageStub = viewStub.inflate();
            imageRootView = imageStub.findViewById(R.id.ll_trends_image_root);
            multiImageView = imageStub.findViewById(R.id.miv_trends_pic);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Ignores taps that come too quickly after the last one.
                    if (ClickUtil.isFastClick()) return;
                    List<String> listImageUrls = ((HomeworkDetailPresenterImpl) getPresenter()).getImageUrls();//多张图片
                    showPhotoPreview(listImageUrls, position);
                }
            });
        }
        multiImageView.setList(((HomeworkDetailPresenterImpl) getPresenter()).getImageUrls(),
                ((HomeworkDetailPresenterImpl) getPresenter()).getImageUrls().size());
        imageRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImages() {
        if (imageRootView != null) {
            imageRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSoundVisible(boolean hasSound) {
        // Inflates the sound section on the first call. After that, hasSound only toggles its
        // visibility.
        if (soundLayout == null) {//第一次
            viewStub.setLayoutResource(R.layout.homework_list_item_pubulished_mission_detail_sound);
            View videoStub = viewStub.inflate();
            soundLayout = videoStub.findViewById(R.id.soundLinearLayout);
            audioCoverView = videoStub.findViewById(R.id.iv_audio_cover);
            audioCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One cover tap toggles playback. If audio is playing it stops and resets the
                    // icon; otherwise it starts the animated icon and plays the detail's sound
                    // URL.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                        voiceAnimation.stop();
                        audioCoverView.setImageResource(R.drawable.chatfrom_voice_playing);//正常显示
                    } else {
                        audioCoverView.setImageResource(R.drawable.voice_from_icon_anim);//播放动画
                        voiceAnimation = (AnimationDrawable) audioCoverView.getDrawable();
                        voiceAnimation.start();
                        audioPlayer.play(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getSoundUrl());
                        // The callback set after play puts the still icon back when playback
                        // finishes.
                        audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
                            @Override
                            public void onTick(MediaPlayer mediaPlayer) {

                            }

                            @Override
                            public void onProgress(int total, int current) {

                            }

                            @Override
                            public void onFinished() {
                                voiceAnimation.stop();
                                if (audioCoverView != null) {
                                    audioCoverView.setImageResource(R.drawable.chatfrom_voice_playing);//正常显示
                                }
                            }
                        });
                    }
                }
            });
        }
        if (hasSound) {
            soundLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVideoVisible(boolean hasVideo, String coverUrl) {
        // Inflates the video section and wires its play button on the first call only.
        if (videoLayout == null) { //第一次
            viewStub.setLayoutResource(R.layout.homework_list_item_pubulished_mission_detail_video);
            View videoStub = viewStub.inflate();
            videoLayout = videoStub.findViewById(R.id.layout_mission_video);
            videoCoverView = videoStub.findViewById(R.id.iv_mission_video_cover);
            playView = videoStub.findViewById(R.id.iv_mission_play);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaFileUtils.playVideo(PublishedMissionDetailAct.this,
                            ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getVideoUrl(), "", "");
                }
            });
        }
        if (hasVideo) {
            videoLayout.setVisibility(View.VISIBLE);
            String url = ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getVideoUrl();
            // The cover comes from coverUrl when one is given; otherwise the image loader is
            // pointed at the video URL itself.
            if (!StringUtils.isEmpty(coverUrl)) {
                ImageLoader.load(context, coverUrl, videoCoverView, GlideOptions.getDefaultOptions());
            } else {
                ImageLoader.load(context, url, videoCoverView, GlideOptions.getDefaultOptions());
            }
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTips(String name) {
        // Sets the teacher label from the detail's true name, but only if the view was bound.
        if (tvTeacher != null) {
            tvTeacher.setText(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getTrueName());
        }
    }

    @Override
    public void setDescriptionVisible(boolean hasText, String text) {
        // The text is drawn through MediaFileUtils.setTwoPartText with an empty first part.
        if (hasText) {
            tvContent.setVisibility(View.VISIBLE);
            MediaFileUtils.setTwoPartText(PublishedMissionDetailAct.this, tvContent, "", text);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void showPublishTime(String date) {
        tvDate.setText(date);
    }

    @Override
    public void showExplainNum(String needExplain) {
        tvTeacherNeedExplain.setText(needExplain);
    }

    @Override
    public void showCategory(HomeworkTaskType category) {
        ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().setMissionType(category);
        // Other types show the type icon and name plus the teacher label. The word type swaps the
        // title, shows the author's name in tvType and loads their avatar into ivType.
        if (category != HomeworkTaskType.WORD) {
            titleBar.setTitleText(getString(R.string.common_detail_text));
            // category.getValue() is used directly as an image resource id.
            ivType.setImageResource(category.getValue());
            tvType.setText(category.getName());
            if (tvTeacher != null) {
                tvTeacher.setVisibility(View.VISIBLE);
                tvTeacher.setText(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getTrueName());
            }
        } else {
            titleBar.setTitleText(getString(R.string.homework_detail_title));
            if (tvTeacher != null) {
                tvTeacher.setVisibility(View.GONE);
            }
            tvType.setText(((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getTrueName());//普通任务显示姓名
            ImageLoader.load(context, ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getUserAvatar(), ivType, GlideOptions.getAvatarOptions());
        }
    }

    @Override
    public void hideCommentInput() {
        mCommentView.setVisibility(View.GONE);
    }

    @Override
    public void hideCommentArea() {
        // Switches to the non-word layout and binds the per-class completion list that the
        // lvAccomplished item click reads by position.
        layoutNotWord.setVisibility(View.VISIBLE);
        layoutWordOnly.setVisibility(View.GONE);
        MissionAccomplishedAdapter adapter = new MissionAccomplishedAdapter(this,
                ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getWorkSituationList());
        lvAccomplished.setAdapter(adapter);
    }


    @Override
    public void showCommentArea() {
        // Shows the word-type layout, the comment box and the viewed count, which is formatted
        // from the browse and joined-user counts.
        mCommentView.setVisibility(View.VISIBLE);
        layoutWordOnly.setVisibility(View.VISIBLE);
        lvMessages.setVisibility(View.VISIBLE);
        layoutNotWord.setVisibility(View.GONE);
        tvState.setVisibility(View.GONE);
        tvViewed.setVisibility(View.VISIBLE);
        tvViewed.setText(getString(R.string.homework_read_num_teacher
                , ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getBrowseCount(), ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().getJoinUserCount()));
        tvViewed.setTextColor(AgreementTextUtils.getColor(context, R.color.common_nav_action_color));
    }

    @Override
    public void showWordComments(List<Comment> comments) {
        // The list is visible only when comments holds at least one item; isEmpty is true in
        // exactly that case.
        boolean isEmpty = !StringUtils.isEmpty(comments);
        lvMessages.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showComments(List<Comment> comments) {
        // Each call replaces any earlier adapter, and the listeners close over the comments list
        // passed in.
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setActionListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onCommentClick(int position, Comment comment) {
                commentContent = StringUtils.isEmpty(comment.getContent()) ? "" : comment.getContent().trim();
                ((HomeworkDetailPresenterImpl) getPresenter()).getHomeWorkDetail().setCommentList(commentAdapter.getComments());
                // User ids are compared from their second character on, so "a123" and "b123" count
                // as the same user. Tapping someone else's comment makes them the reply target;
                // tapping one's own clears it.
                if (!userId.substring(1).equals(comment.getUserId().substring(1))) {
                    targetUserId = comment.getUserId();
                    targetUserName = comment.getTrueName();
                    mCommentView.setTextHint(getString(R.string.homework_reply_other, comment.getTrueName()));
                } else {
                    targetUserId = "";
                    targetUserName = "";
                    mCommentView.setTextHint(getString(R.string.homework_note));
                }
                // Focuses the input so the user can type the reply or note straight away.
                mCommentView.requestFocus(true);
            }

            @Override
            public void onCommentLongClick(int position, Comment comment) {
                List<DialogItemInfo> menuItems = new ArrayList<>();
                menuItems.add(new DialogItemInfo(R.color.common_color_333333, "复制", 0, 0));
                // Copy is always offered. Delete is offered only when the comment's user id
                // matches the current one under the same second-character rule used for replies.
                if (userId.substring(1).equals(comment.getUserId().substring(1))) {
                    //只有自己才有删除权限
                    menuItems.add(new DialogItemInfo(R.color.common_color_f46337, "删除", 0, 0));
                }
                showCommentMenu(position, comment, menuItems, comments);
            }
        });
        lvMessages.setAdapter(commentAdapter);
    }

    private void showCommentMenu(int position, Comment comment, List<DialogItemInfo> menuItems, List<Comment> comments) {
        // The chosen item is matched by its text against the common_delete_text and
        // common_copy_text strings. The labels built in onCommentLongClick must equal those
        // strings for either action to run.
        CommonFragmentDialog.newInstance().setIsListHolder(true)
                .setData(menuItems).setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {//移除评论再调用
                    @Override
                    public void onItemClick(int which, Object obj, BaseFragmentDialog dialog) {
                        DialogItemInfo item = (DialogItemInfo) obj;
                        Comment data = null;
                        if (item != null) {
                            String name = item.getText();
                            if (name.equals(getString(R.string.common_delete_text))) {//删除评论
                                deleteCommentId = comment.getId();
                                // Removed locally before the server call, so the list updates at
                                // once. onCommentRemoved then refreshes the adapter.
                                comments.remove(position);
                                ((HomeworkDetailPresenterImpl) getPresenter()).removeComment("", deleteCommentId, "");
                            } else if (name.equals(getString(R.string.common_copy_text))) {
                                data = comment;
                                // Copies the comment's text, which setContext stores and
                                // getContext returns.
                                MediaFileUtils.copyToClipboard(context, data != null ? data.getContext() : null);
                            }
                        }
                        // The dialog closes whichever item was chosen, including one that matched
                        // no action.
                        dialog.dismiss();
                    }
                }).setGravity(Gravity.CENTER).show(getSupportFragmentManager());
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        ((HomeworkDetailPresenterImpl) getPresenter()).loadDetail(missionId, userId);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request 9 from requestStoragePermission, with every storage permission granted,
        // leads to sharing.
        super.onPermissionsGranted(requestCode, perms);
        //存储权限已授予则分享
        if (requestCode == 9 && perms.size() >= PermissionConstants.STORAGE_PERMISSIONS.length) {
            shareMission();
        }
    }

    private void shareMission() {
        ShareContent shareContent = new ShareContent();
        // The share title names the current user, while the link and text are fixed.
        shareContent.setTitle(getString(R.string.homework_share_title, userInfo.getTrueName()));
        shareContent.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elbevik.magiccube");//下载地址
        shareContent.setText(getString(R.string.homework_share_content));//分享内容
        ShareManager manager = new ShareManager();
        manager.setActivity(this).setContent(shareContent).setListener(new ShareListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_share_success));
                // Credit is requested only when canShare is on, the limit is above zero, and this
                // user's share count for today is not zero. With a limit of 3, a count of 0 gives
                // 3 - 0 = 3 and no credit; a count of 1 gives 2, and shareCredit is called.
                if (!canShare) return;
                int limit = CheckDetailStatistics.getDefaultShareCount(context);
                int dayShares = CheckDetailStatistics.getShareCount(context, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"));
                if (limit > 0 && ((limit - dayShares) != limit)) {//上限为0不显示
                    ((HomeworkDetailPresenterImpl) getPresenter()).shareCredit(4);
                }
            }

            @Override
            public void onProgress(int percent) {
                manager.share(percent);
            }

            @Override
            public void onError(SharePlatform platform) {
                showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_share_fail));
            }

            @Override
            public void onCancel(SharePlatform platform) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_share_cancel));
            }
        }).show();
    }

    private void requestStoragePermission() {
        // Request code 9 ties the permission result back to onPermissionsGranted.
        checkAndRequestPermissions(getString(
                R.string.common_permission_app_storage),
                9,
                PermissionConstants.STORAGE_PERMISSIONS);
    }

    private void showToPublishState() {
        // Styles tvState as the to-publish badge with its own background, text and colour.
        tvState.setBackgroundResource(R.drawable.homework_bg_to_publish);
        tvState.setText("待发布");
        tvState.setTextColor(ContextCompat.getColor(context, R.color.common_color_ffb600));
    }
}

/*
 * Previews a reading homework for a teacher: it loads the task detail, lists its answer texts,
 * plays the original recording and lets a scheduled task be published at once. buildPresenter
 * reads the intent extras and stored user values into fields, and initData then asks the presenter
 * to loadDetail for that workId. The presenter answers through the HomeworkFileView callbacks.
 * renderDetail stores the teacher detail, which the publish handler relies on, and it creates the
 * audioPlayer that the play and seek handlers use. Playing needs the recording on disk under
 * audioDir; if the file is missing, storage permission is requested, and once all of it is granted
 * the presenter downloads the file.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.enums.QualityLevel;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkFileContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkFilePresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.adapter.PreviewTextAdapter;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.util.List;

public class ReadingPreviewAct extends BaseAppActivity implements HomeworkFileContract.HomeworkFileView {
    @BindView(R2.id.layout_read_root)
    View layoutRoot;
    @BindView(R2.id.tv_progress_time)
    TextView tvProgressTime;
    @BindView(R2.id.player_seekbar)
    SeekBar sbPlayer;
    @BindView(R2.id.tv_play_original)
    TextView tvPlayOriginal;
    @BindView(R2.id.tv_start_read)
    TextView tvStartRead;
    @BindView(R2.id.lv_page_text)
    RecyclerView lvText;
    @BindView(R2.id.ll_mission_pub_now)
    LinearLayout llPubNow;
    @BindView(R2.id.tv_mission_willpub_time)
    TextView tvWillPubTime;
    @BindView(R2.id.tv_publish_now)
    TextView tvPublishNow;
    @BindView(R2.id.tv_work_quality)
    TextView tvWorkQuality;

    /**
     * Task id as a decimal string, taken from the workId extra, or from the homework's id when a
     * homework object was passed.
     */
    private String workId;
    private HomeWorkListInfo homeWork;
    private HomeWorkStudentListInfo studentListInfo;
    private HomeWorkTeacherDetail teacherDetail;
    private HomeWorkStudentDetail studentDetail;

    /**
     * Filled in buildPresenter: schoolId from UserInfoStore.getUserId, classId from getSchoolCode,
     * and audioDir as the app's medias/audio/ directory where recordings are kept.
     */
    private String schoolId, classId, audioDir;
    /**
     * Last path segment of the sound URL, including its leading slash; it stays null until
     * renderDetail finds a non-empty URL.
     */
    private String soundFileName;
    /**
     * Assigned only in renderDetail; it is released and cleared in onDestroy.
     */
    private AudioPlayer audioPlayer;
    private PreviewTextAdapter previewAdapter;

    /**
     * Display mode handed to PreviewTextAdapter. It starts from the homework extra and is replaced
     * by the loaded detail's value.
     */
    private int showType = 0;

    /**
     * Builds the presenter, which also fills the intent-derived fields that initData reads.
     */
    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_reading_preview;
    }

    /**
     * Opens the preview for a homework. When studentListInfo is non-null, its own homework info is
     * used instead (see buildPresenter).
     */
    public static void start(Activity activity, HomeWorkListInfo homework, HomeWorkStudentListInfo studentListInfo) {
        Intent intent = new Intent(activity, ReadingPreviewAct.class);
        intent.putExtra("homework", homework);
        intent.putExtra("studentListInfo", studentListInfo);
        activity.startActivity(intent);
    }

    /**
     * Opens the preview from a bare task id, which must parse as an int in initData.
     */
    public static void start(Activity activity, String rwntId) {
        Intent intent = new Intent(activity, ReadingPreviewAct.class);
        intent.putExtra("workId", rwntId);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // An empty id means no task can be loaded, so the screen shows an error and closes;
        // otherwise the id must be numeric for parseInt.
        if (!StringUtils.isEmpty(workId)) {
            ((HomeworkFilePresenterImpl) getPresenter()).loadDetail(Integer.parseInt(workId), schoolId);
        } else {
            showMessage(ToastUtil.ToastType.ERROR, "当前任务有误");
            finish();
        }
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tvPlayOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // soundFileName and audioPlayer are both set in renderDetail, so a null name means
                // there is nothing to play yet and the player is not touched.
                if (soundFileName == null) {
                    return;
                }
                // The name keeps its leading slash; for example, a URL ending /a/b.mp3 gives
                // /b.mp3, which File resolves as audioDir/b.mp3.
                File file = new File(audioDir, soundFileName);
                if (file.exists()) {
                    // One button toggles playback: pause when playing, resume when paused,
                    // otherwise start the file from the beginning.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else if (audioPlayer.isPaused()) {
                        audioPlayer.resume();
                    } else {
                        openFile(file);
                    }
                } else {
                    // When the file is missing, permission comes first; onPermissionsGranted then
                    // starts the download.
                    requestStoragePermission();
                }
            }
        });
        tvStartRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Starting a reading pauses the original recording; the only other effect here is
                // an error toast when the device is offline.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                boolean networkConnected = DisplayUtil.isNetworkAvailable(context);
                if (!networkConnected) {
                    showMessage(ToastUtil.ToastType.ERROR, getString(R.string.network_not_connected));
                }
            }
        });
        sbPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set from onTick arrives with fromUser false, so
                // it is not fed back into seekTo. Values are in milliseconds because onTick sets
                // max to the duration.
                if (fromUser) {
                    seekBar.setProgress(progress);
                    audioPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the thumb is held; on release, any paused playback
                // resumes, including one the user had paused before dragging.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (audioPlayer.isPaused()) {
                    audioPlayer.resume();
                }
            }
        });
        tvPublishNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are dropped. The call below sends the loaded detail's id as a
                // string with its end date, so teacherDetail must already be set.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                ((HomeworkFilePresenterImpl) getPresenter()).updateFile(schoolId, classId, teacherDetail.getId() + "", teacherDetail.getEndDate());
                // Disabled until the result arrives, to block a second publish; onUpdateFailed
                // turns it back on.
                llPubNow.setEnabled(false);
            }
        });
    }

    public HomeworkFilePresenterImpl buildPresenter() {
        schoolId = UserInfoStore.getUserId(context);
        classId = UserInfoStore.getSchoolCode(context);
        audioDir = AppConfig.getAppDirPath(context, "medias/audio/");

        this.homeWork = (HomeWorkListInfo) getIntent().getSerializableExtra("homework");
        this.studentListInfo = (HomeWorkStudentListInfo) getIntent().getSerializableExtra("studentListInfo");
        // A studentListInfo extra overrides the homework extra, and a homework's id then overrides
        // the workId extra.
        if (studentListInfo != null) {
            homeWork = studentListInfo.getHomeWorkInfo();
        }
        workId = getIntent().getStringExtra("workId");
        if (homeWork != null) {
            workId = homeWork.getId() + "";
            showType = homeWork.getShowType();
        }

        HomeworkFilePresenterImpl presenter = new HomeworkFilePresenterImpl(this, context);
        return presenter;
    }

    /**
     * Reports isFinishing to the presenter through the view contract.
     */
    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    /**
     * Starts playback and attaches the callback that drives the progress text, seek bar and play
     * icon. As part of HomeworkFileView, it can be called by the presenter as well as by the play
     * button.
     */
    @Override
    public void openFile(File audioFile) {
        tvProgressTime.setVisibility(View.VISIBLE);
        sbPlayer.setVisibility(View.VISIBLE);
        audioPlayer.play(audioFile.getAbsolutePath());
        audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {

            @Override
            public void onTick(MediaPlayer mediaPlayer) {
                // Max is reset to the duration on every tick so the seek bar's range stays in
                // milliseconds, matching setProgress below and seekTo in the listener.
                sbPlayer.setMax(mediaPlayer.getDuration());

                String cTime = DateUtil.formatDuration(mediaPlayer.getCurrentPosition());
                String tTime = DateUtil.formatDuration(mediaPlayer.getDuration());
                String allTimeStr = cTime + "/" + tTime;
                // The label joins current and total time with a slash and picks its text by
                // playing or paused state; in any other state the old text stays.
                if (audioPlayer.isPlaying()) {
                    tvProgressTime.setText(getString(R.string.homework_original_playing, allTimeStr));
                } else if (audioPlayer.isPaused()) {
                    tvProgressTime.setText(getString(R.string.homework_original_pause, allTimeStr));
                }
                tvPlayOriginal.setCompoundDrawablesWithIntrinsicBounds(getPlayIcon(audioPlayer.isPlaying()), null, null, null);

                sbPlayer.setProgress(mediaPlayer.getCurrentPosition());
            }

            @Override
            public void onProgress(int total, int progress) {

            }

            @Override
            public void onFinished() {
                // View updates are skipped while the activity is closing; otherwise the progress
                // row is hidden and the icon is reset to play.
                if (!isFinishing()) {
                    tvProgressTime.setVisibility(View.GONE);
                    sbPlayer.setVisibility(View.GONE);
                    tvPlayOriginal.setCompoundDrawablesWithIntrinsicBounds(getPlayIcon(false), null, null, null);
                }
            }
        });
    }

    @Override
    public void showDetail(HomeWorkTeacherDetail teacherDetail) {
        // The publish-now bar appears only when state is 2, showing the scheduled time and the
        // number of answers.
        if (teacherDetail.getState() == 2) {
            llPubNow.setVisibility(View.VISIBLE);
            tvWillPubTime.setText(getString(R.string.homework_will_publish, teacherDetail.getWillPublishTime()));
            tvPublishNow.setText(getString(R.string.homework_sel_publsh_now_size, teacherDetail.getAnswers().size()));
        }
    }

    /**
     * Re-enables the publish bar that the click handler disabled, so the teacher can retry.
     */
    @Override
    public void onUpdateFailed() {
        llPubNow.setEnabled(true);
        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_send_data_failure));
    }

    /**
     * Posts true under code 9 on RxBus for other subscribers, then closes the screen.
     */
    @Override
    public void onUpdateSuccess() {
        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_send_data_success));
        RxBus.getInstance().post(9, true);
        finish();
    }

    @Override
    public void renderDetail(HomeWorkTeacherDetail detail) {
        // A null detail ends the screen with an error; otherwise the loaded showType replaces the
        // one from the extras before rendering.
        if (detail != null) {
            this.teacherDetail = detail;
            showType = teacherDetail.getShowType();
            renderDetail();
        } else {
            showMessage(ToastUtil.ToastType.ERROR, "当前任务有误");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen whose detail never loaded, where renderDetail never
        // assigned the player.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private void renderDetail() {
        // An empty sound URL leaves soundFileName null, which makes the play button do nothing.
        if (!StringUtils.isEmpty(teacherDetail.getSoundUrl())) {
            soundFileName = teacherDetail.getSoundUrl().substring(teacherDetail.getSoundUrl().lastIndexOf("/"));
        }
        titleBar.setTitleText(teacherDetail.getDescription());
        tvWorkQuality.setText(getString(R.string.homework_work_quality, QualityLevel.getQualityName(teacherDetail.getWorkQuality())));
        setupTextList();
        // The player is assigned here, after soundFileName, so a handler that passes the null-name
        // check finds the player set.
        audioPlayer = AudioPlayer.getInstance();
        int padding = DisplayUtil.dp2px(context, 25.0F);
        // Both buttons get the same shape with a 25dp value; the two calls differ only in the last
        // colour argument, which is the action colour for start-read and white for play-original.
        GradientDrawable borderDrawable = ClickUtil.createShapeDrawable(context, 2, padding, R.color.common_nav_action_color, R.color.common_nav_action_color);
        AgreementTextUtils.setBackground(tvStartRead, borderDrawable);
        borderDrawable = ClickUtil.createShapeDrawable(context, 2, padding, R.color.common_nav_action_color, R.color.white);
        AgreementTextUtils.setBackground(tvPlayOriginal, borderDrawable);

        layoutRoot.setVisibility(View.GONE);
        showDetail(teacherDetail);
    }

    private Drawable getPlayIcon(boolean isPlay) {
        if (isPlay) {
            return AgreementTextUtils.getDrawable(context, R.drawable.homework_task_btn_pause);
        } else {
            return AgreementTextUtils.getDrawable(context, R.drawable.homework_task_btn_play);
        }
    }

    private void requestStoragePermission() {
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage),
                9,
                PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Downloads only when every requested storage permission was granted; a partial grant does
        // nothing.
        if (perms.size() == PermissionConstants.STORAGE_PERMISSIONS.length) {
            ((HomeworkFilePresenterImpl) getPresenter()).downloadFile(teacherDetail.getSoundUrl(), audioDir, soundFileName);
        }
    }

    private void setupTextList() {
        // The first call creates the adapter from the detail's answers with the current showType;
        // later calls only refresh it, keeping the original list and mode.
        if (previewAdapter == null) {
            previewAdapter = new PreviewTextAdapter(context, teacherDetail.getAnswers());
            previewAdapter.setDisplayMode(showType);
            lvText.setLayoutManager(new LinearLayoutManager(context));
            lvText.setAdapter(previewAdapter);
        } else {
            previewAdapter.notifyDataSetChanged();
        }
    }
}

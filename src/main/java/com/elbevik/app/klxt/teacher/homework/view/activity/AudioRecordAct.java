/*
 * A screen that records one audio clip, plays it back, deletes it, and returns its path and length
 * to the caller. An int state ties the controls together: the record button either starts a
 * recording once microphone permission is granted, or stops a running one. The play button plays
 * or pauses the clip, and the delete and complete actions are gated by canOperate(). The presenter
 * is given the time limit, reports elapsed seconds through showElapsedSeconds(), and receives the
 * file path when recording ends. Leaving the screen while a recording exists asks for confirmation
 * first.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.presenter.AudioPlayPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.presenter.SubmitProgressContract;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.audio.a.ToastPlayerListener;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.util.List;

public class AudioRecordAct extends BaseAppActivity implements SubmitProgressContract.SubmitProgressView {

    /**
     * Extra key for the recording limit; when it is absent, DEFAULT_LIMIT_TIME (10 * 60 = 600) is
     * used.
     */
    private static final String EXTRA_LIMIT_TIME = "limit_time";

    //默认的录音最长时间
    public static int DEFAULT_LIMIT_TIME = 10 * 60;

    /**
     * Read in createPresenter() and passed to the presenter's startRecording() each time a
     * recording begins.
     */
    private int limitTime;

    /**
     * Empty or null means there is no recording. startRecording() sets it to a new file, and a
     * successful delete clears it to "". Play, delete, complete and the exit confirmation all
     * check it.
     */
    private String audioPath;

    //播放控制
    private AudioPlayer audioPlayer;

    //1空闲  2录音中 3播放中或暂停 4停止
    private int state = 1;

    //时间
    private int audioTimeMs = 0;

    /**
     * Bound by AudioRecordAct_ViewBinding; the record, play and delete views also send their
     * clicks to onClick().
     */
    @BindView(R.id.iv_mission_record)
    ImageView ivRecord;
    @BindView(R.id.iv_mission_play)
    ImageView ivPlay;
    @BindView(R.id.tv_mission_audio_time)
    TextView tvAudioTime;
    @BindView(R.id.tv_mission_delete)
    TextView tvDelete;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Opens the screen with request code 8; on RESULT_OK the caller finds "audioPath" and
     * "audioTime" in the result intent.
     */
    public static void start(Activity activity, int limitTime) {
        Intent intent = new Intent(activity, AudioRecordAct.class);
        intent.putExtra(EXTRA_LIMIT_TIME, limitTime);
        activity.startActivityForResult(intent, 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_audio_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The right title text becomes the complete action, which onClickRightCtv() handles.
        titleBar.setRightText(getString(R.string.common_complete_text));
        // Only onCompletion is overridden. Setting state to 1 makes the next tap on play call
        // play() from the start instead of togglePause().
        audioPlayer = new AudioPlayer(new ToastPlayerListener(this) {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放结束
                if (ivPlay != null) {
                    ivPlay.setImageResource(R.drawable.homework_icon_audio_play_bg);
                }
                state = 1;
            }
        });
        // Shows the start-time text and zeroes audioTimeMs before anything is recorded.
        resetRecordTime();
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                // The back button on the left asks for confirmation through confirmDiscardAndExit() rather
                // than closing at once.
                if (ClickUtil.isFastClick()) return;
                confirmDiscardAndExit();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                if (ClickUtil.isFastClick()) return;
                //判断 audioPath不能为空
                if (StringUtils.isEmpty(audioPath)) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_audio_first));
                    return;
                }
                // canOperate() refuses while recording and stops any playback; only then is the
                // result returned.
                if (canOperate()) {
                    //返回录制的文件
                    Intent intent = new Intent();
                    intent.putExtra("audioPath", audioPath);
                    // Sent in whole seconds by integer division: 65400 ms gives 65.
                    intent.putExtra("audioTime", audioTimeMs / 1000);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @OnClick({R.id.iv_mission_record, R.id.iv_mission_play, R.id.tv_mission_delete})
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) return;
        if (v.getId() == R.id.iv_mission_record) {
            // State 1 or 4 starts afresh, and state 3 first stops playback. Recording does not
            // begin here: requestMicPermission() leads to startRecording() through
            // onPermissionsGranted(). Any other state, which is 2, stops the recording.
            if (state == 1 || state == 4) {
                resetRecordTime();
                requestMicPermission();
            } else if (state == 3) {
                //停止正在播放的录音
                audioPlayer.reset();
                ivPlay.setImageResource(R.drawable.homework_icon_audio_play_bg);
                //录制开始
                resetRecordTime();
                requestMicPermission();
            } else {
                //正在录制则停止录制
                stopRecording();
            }
        } else if (v.getId() == R.id.iv_mission_play) {
            //播放录音，没有录音文件时先提示
            if (StringUtils.isEmpty(audioPath)) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_audio_first));
                return;
            }
            // Pausing leaves state at 3, so the next tap resumes through togglePause() instead of
            // restarting.
            if (audioPlayer.isPlaying()) {
                audioPlayer.togglePause();
                ivPlay.setImageResource(R.drawable.homework_icon_audio_play_bg);
            } else {
                // Playback is refused while a recording is running.
                if (state == 2) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_stop_audio_first));
                    return;
                }
                if (state == 3) {
                    audioPlayer.togglePause();
                } else {
                    //可以播放
                    audioPlayer.play(audioPath);
                    state = 3;
                }
                ivPlay.setImageResource(R.drawable.homework_icon_audio_pause_bg);
            }
        } else if (v.getId() == R.id.tv_mission_delete) {
            //删除录音
            if (canOperate()) {
                // This runs after canOperate() has stopped any playback, so the player does not
                // keep hold of a file that is about to be deleted.
                if (StringUtils.isEmpty(audioPath)) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_audio_first));
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                showDeleteDialog();
            }

        }
    }

    /**
     * 显示删除文件提示弹窗
     */
    private void showDeleteDialog() {
        //删除对话框
        View contentView = new DialogView(this).getContentView(getString(R.string.homework_delete_file), false);
        View headView = new DialogView(this).getHeaderView(false, getString(R.string.common_tip_text), false, -1);
        View bottomView = new DialogView(this).getFooterView(false, false, false, getString(R.string.common_cancel_text), getString(R.string.common_sure_text), "");
        CommonFragmentDialog.newInstance()
                .setContentView(contentView)
                .setHeadView(headView)
                .setFooterView(bottomView)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View v) {
                        int id = v.getId();
                        if (id == R.id.cancel_btn) {
                            dialog.dismiss();
                        } else if (id == R.id.neutral_btn) {
                            dialog.dismiss();
                        } else if (id == R.id.confirm_btn) {
                            // A file that is already gone is still treated as removed: the path
                            // and time are cleared so the screen shows no recording. A failed
                            // delete keeps audioPath so the user can try again.
                            File file = new File(audioPath);
                            if (!file.exists()) {
                                showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_file_not_exit));
                                resetRecordTime();
                                audioPath = "";
                                return;
                            }
                            if (file.delete()) {
                                showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_file_delete_success));
                                audioPath = "";
                                resetRecordTime();
                            } else {
                                showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_file_delete_failure));
                            }
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setGravity(Gravity.BOTTOM)
                .setOutCancel(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // Without a recording the default back handling runs; otherwise confirmDiscardAndExit() asks for
        // confirmation first.
        if (StringUtils.isEmpty(audioPath)) {
            super.onBackPressed();
            return;
        }
        confirmDiscardAndExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes straight to confirmDiscardAndExit(), which finishes at once when there
        // is no recording.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            confirmDiscardAndExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startRecording() {
        //开始录音，传入最长时间
        ((AudioPlayPresenterImpl) getPresenter()).startRecording(limitTime);
        state = 2;
        ivRecord.setImageResource(R.drawable.homework_btn_audio_record_pause_bg);
        //创建录音文件
        String audioPath = AppConfig.getAppDirPath(getApplicationContext(), "medias/audio/temp/");
        File file = FileUtils.createFile("AUDIO_", ".mp3", new File(audioPath));
        this.audioPath = file.getPath();
    }

    @Override
    public void stopRecording() {
        ((AudioPlayPresenterImpl) getPresenter()).stopTimer();
        state = 1;
        ivRecord.setImageResource(R.drawable.homework_btn_audio_record_begin_bg);
        ((AudioPlayPresenterImpl) getPresenter()).finishRecording(audioPath);
    }

    @Override
    public void resetRecordTime() {
        audioTimeMs = 0;
        tvAudioTime.setText(getString(R.string.homework_audio_start_time));
    }

    @Override
    public void confirmDiscardAndExit() {

        //没有录音时直接退出，否则弹窗确认
        if (StringUtils.isEmpty(audioPath) || isFinishing()) {
            finish();
            return;
        }

        //放弃录音确认对话框
        View contentView = new DialogView(this).getContentView(getString(R.string.homework_cancel_audio), false);
        View headView = new DialogView(this).getHeaderView(false, getString(R.string.common_tip_text), false, -1);
        View bottomView = new DialogView(this).getFooterView(false, false, false, getString(R.string.common_cancel_text), getString(R.string.common_sure_text), "");
        CommonFragmentDialog.newInstance()
                .setContentView(contentView)
                .setHeadView(headView)
                .setFooterView(bottomView)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View v) {
                        int id = v.getId();
                        // Every button closes the dialog; only confirm also finishes the screen.
                        dialog.dismiss();
                        if (id == R.id.confirm_btn) {
                            finish();
                        }
                    }
                }).setGravity(Gravity.BOTTOM)
                .setOutCancel(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .show(getSupportFragmentManager());
    }

    @Override
    public boolean canOperate() {
        // Recording blocks the action with a warning. Active playback is stopped and state set to
        // 1. A paused player, which is not playing, passes with its state unchanged.
        if (state == 2) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_stop_audio_first));
            return false;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.reset();
            ivPlay.setImageResource(R.drawable.homework_icon_audio_play_bg);
            state = 1;
        }
        return true;
    }

    @Override
    public void showElapsedSeconds(long delay) {
        // The delay is in seconds and is stored in milliseconds: 65 becomes 65000, which
        // DateUtil.formatDuration then displays.
        audioTimeMs = (int) (delay * 1000);
        if (tvAudioTime != null) {
            tvAudioTime.setText(DateUtil.formatDuration(audioTimeMs));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Going to the background stops playback and sets state 4. A later record tap then starts
        // afresh, and a play tap calls play() from the start.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.reset();
            ivPlay.setImageResource(R.drawable.homework_icon_audio_play_bg);
            state = 4;
        }
    }

    public AudioPlayPresenterImpl createPresenter() {
        // Called through providePresenter(); the limit must be known before the presenter is used.
        limitTime = getIntent().getIntExtra(EXTRA_LIMIT_TIME, DEFAULT_LIMIT_TIME);
        return new AudioPlayPresenterImpl(this, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Recording starts only when the number of granted permissions equals the length of
        // AUDIO_PERMISSIONS; a partial grant starts nothing.
        if (perms.size() == PermissionConstants.AUDIO_PERMISSIONS.length) {
            startRecording();
        }
    }

    private void requestMicPermission() {
        // Request code 16, with the microphone rationale string shown to the user.
        checkAndRequestPermissions(getString(R.string.common_permission_app_microphone), 16, PermissionConstants.AUDIO_PERMISSIONS);
    }

    @Override
    protected void onDestroy() {
        // Views are unbound (by super.onDestroy) before the player is disposed, and the completion
        // callback guards ivPlay against null.
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.dispose();
        }
    }
}

/*
 * Records a video with CameraView into a directory chosen by the caller and returns the file path,
 * thumbnail path and duration as an activity result. Callers launch it through startRecord.
 * initData reads the extras and binds the views, and initView wires the camera and button
 * listeners. The shoot button alternates: the first press asks for permissions, and the grant
 * callback starts recording plus a countdown that drives the timer text and button progress. A
 * later press stops recording once the minimum time has passed. When the camera delivers the file,
 * VideoProcessTask extracts a frame and the duration off the main thread, and finishWithResult
 * hands them back.
 */
package com.elbevik.app.library.video.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;
import com.elbevik.app.library.support.widget.BaseCountDownTimer;
import com.elbevik.app.library.video.R;
import com.elbevik.app.library.video.compress.VideoCacheManager;
import com.elbevik.app.library.video.util.VideoBitrateUtils;
import com.elbevik.app.library.video.model.VideoInfo;
import com.elbevik.app.library.video.widget.ShootButton;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.AudioCodec;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraRecorderAct extends BaseActivity {

    /**
     * Request code passed with the permission request; onPermissionsGranted and
     * onPermissionsDenied react the same way whatever code arrives.
     */
    protected static final int REQUEST_PERMISSION = 0x01;
    /**
     * Intent extra keys set by startRecord; the target directory is mandatory, while the maximum
     * time falls back to a default.
     */
    private static final String EXTRA_TARGET_DIR = "extra.media.targetDir";
    private static final String EXTRA_MAX_RECORD_TIME = "extra.media.maxRecordTime";

    /**
     * Minimum recorded length in milliseconds; a stop press is refused while recordedDuration is
     * below it.
     */
    private static final long MIN_RECORD_TIME = 3000;
    /**
     * 3 * 60 * 1000 = 180000 ms, i.e. three minutes when the caller passes no maximum.
     */
    private static final long DEFAULT_MAX_RECORD_TIME = 3 * 60 * 1000;

    // 文件保存目录
    private String targetDir;
    // 最长录制时间(毫秒)
    private long maxRecordTime;
    // 已录制时间(毫秒)
    private long recordedDuration;

    private CameraView cameraView;
    private ShootButton shootButton;
    private TextView timerView;
    private ImageView backButton;
    private ImageView flashButton;
    private ImageView switchButton;
    private BaseCountDownTimer countDownTimer;

    /**
     * Set by startRecording to the file being written, then replaced by the camera result's file
     * in onVideoTaken; being non-null is also one condition for the exit dialog.
     */
    private File videoFile;

    /**
     * Opens the recorder for a result with a slide-up animation; exitRecorder plays translate_down
     * on the way out.
     */
    public static void startRecord(Activity activity, int requestCode, long maxRecordTime, String targetDir) {
        Intent intent = new Intent(activity, CameraRecorderAct.class);
        intent.putExtra(EXTRA_TARGET_DIR, targetDir);
        intent.putExtra(EXTRA_MAX_RECORD_TIME, maxRecordTime);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.video_recorder_translate_up, 0);
    }

    /**
     * Same launch as the Activity variant, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void startRecord(Fragment fragment, int requestCode, long maxRecordTime, String targetDir) {
        Intent intent = new Intent(fragment.getActivity(), CameraRecorderAct.class);
        intent.putExtra(EXTRA_TARGET_DIR, targetDir);
        intent.putExtra(EXTRA_MAX_RECORD_TIME, maxRecordTime);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.video_recorder_translate_up, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_act_camera_recorder;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing or empty directory ends the screen before any view is bound, which leaves
        // cameraView null; that is why initView and the lifecycle methods check it first.
        targetDir = getIntent().getStringExtra(EXTRA_TARGET_DIR);
        if (TextUtils.isEmpty(targetDir)) {
            showToast("参数[extra.media.targetDir]必传");
            finish();
            return;
        }
        // The value is used as the countdown length, the progress denominator and, cast to int,
        // the camera's maximum video duration.
        maxRecordTime = getIntent().getLongExtra(EXTRA_MAX_RECORD_TIME, DEFAULT_MAX_RECORD_TIME);

        cameraView = (CameraView) findViewById(R.id.camera);
        shootButton = (ShootButton) findViewById(R.id.sb_recorder_shoot);
        timerView = (TextView) findViewById(R.id.tv_recorder_timer);
        backButton = (ImageView) findViewById(R.id.iv_recorder_back);
        flashButton = (ImageView) findViewById(R.id.iv_recorder_flash);
        switchButton = (ImageView) findViewById(R.id.iv_recorder_switch);
        cameraView.setLifecycleOwner(this);
        cameraView.setMode(Mode.VIDEO);
        // Shows the full time and zero progress before recording: (max - max) * 100 / max = 0.
        updateTimer(maxRecordTime, true);

        // Before Android 6.0 the check runs unconditionally; from 6.0 on it runs only when
        // RECORD_AUDIO has not been granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PermissionUtils.checkAudioPermission();
        } else {
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                PermissionUtils.checkAudioPermission();
            }
        }
    }

    @Override
    protected void initView() {
        if (cameraView == null) {
            return;
        }
        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                showToast("相机初始化错误，请尝试关闭相机或应用后重启！");
            }

            // Receives the finished file after stopVideo or after the maximum duration is reached;
            // the thumbnail and metadata work is moved to a background task.
            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                videoFile = result.getFile();
                // 在异步线程生成视频的缩略图
                new VideoProcessTask(CameraRecorderAct.this, videoFile.getAbsolutePath()).execute();
            }
        });

        shootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Center mode 0 means idle here and 1 means recording; the mode flips to 1 right
                // away, but recording itself only starts from onPermissionsGranted.
                if (shootButton.getCenterMode() == 0) {
                    requestPermissions();
                    shootButton.setCenterMode(1);
                } else {
                    // Recorded time advances in 100 ms ticks, so a press at 2500 ms shows a toast
                    // and recording simply continues.
                    if (recordedDuration < MIN_RECORD_TIME) {
                        showToast("视频录制时间太短！");
                        return;
                    }
                    // The timer is cancelled before stopping so no further ticks update the timer
                    // text or progress.
                    cancelCountDown();
                    cameraView.stopVideo();
                    shootButton.setCenterMode(0);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                onBackPressed();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                toggleFlash();
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                cameraView.toggleFacing();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtil.setFullScreen(this);
        if (cameraView != null) {
            cameraView.open();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraView != null) {
            cameraView.destroy();
        }
        cancelCountDown();
    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog appears only while the camera is actively taking video;
        // otherwise the screen closes without deleting anything.
        if (videoFile != null && cameraView.isTakingVideo()) {
            showExitDialog();
        } else {
            exitRecorder();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // A denial immediately asks again, so the user is prompted repeatedly until the
        // permissions are granted.
        requestPermissions();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // This callback is the only place that starts a recording.
        startRecording();
    }

    private void exitRecorder() {
        cancelCountDown();
        finish();
        overridePendingTransition(0, R.anim.translate_down);
    }

    /**
     * Removes the previous attempt's file before a new take, and the current file when the user
     * discards a recording.
     */
    private void deleteVideoFile() {
        if (videoFile != null && videoFile.exists()) {
            videoFile.delete();
        }
    }

    private void requestPermissions() {
        //申请拍摄视频需要权限
        checkAndRequestPermissions("录制视频需要摄像头，声音，SD卡权限", REQUEST_PERMISSION, AppHelper.CAMERA_AUDIO_STORAGE_PERMISSIONS);
    }

    private void startRecording() {
        deleteVideoFile();
        // Creates a fresh VIDEO_*.mp4 name under targetDir; if the file cannot be created, a toast
        // is shown and no recording or countdown starts.
        videoFile = FileUtils.createFile("VIDEO_", ".mp4", new File(targetDir));
        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                showToast("未授予SDcard 权限或磁盘错误");
                return;
            }
        }

        // Encoding setup: H.264 video, AAC mono audio at 48000 bps, and a hard duration cap equal
        // to maxRecordTime in milliseconds.
        cameraView.setVideoCodec(VideoCodec.H_264);
        cameraView.setVideoMaxDuration((int) maxRecordTime);
        cameraView.setAudioCodec(AudioCodec.AAC);
        cameraView.setAudioBitRate(48000);
        cameraView.setAudio(Audio.MONO);

        // Requests an exact preview frame rate of 25 fps rather than the nearest supported range.
        cameraView.setPreviewFrameRateExact(true);
        cameraView.setPreviewFrameRate(25);

        int videoBitrate = VideoBitrateUtils.getBitrate(656640);
        cameraView.setVideoBitRate(videoBitrate);

        // The countdown is reset after takeVideo, so only one timer runs per recording.
        cameraView.takeVideo(videoFile);
        cancelCountDown();
        startCountDown();
    }

    /**
     * Ticks every 100 ms over maxRecordTime; with max 180000 and 177500 ms remaining,
     * recordedDuration is 2500, still under the minimum. onFinish only zeroes the display, because
     * the camera's max duration ends the recording.
     */
    private void startCountDown() {
        (countDownTimer = new BaseCountDownTimer(maxRecordTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordedDuration = maxRecordTime - millisUntilFinished;
                updateTimer(millisUntilFinished, true);
            }

            @Override
            public void onFinish() {
                updateTimer(0, true);
            }
        }).start();
    }

    /**
     * Nulling the field makes repeated calls from stop, exit and onDestroy harmless.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void updateTimer(long millisUntilFinished, boolean hide) {
        // The text and visibility are refreshed only when the remaining milliseconds are even; the
        // hide flag selects VISIBLE when true.
        if (millisUntilFinished % 2 == 0) {
            timerView.setVisibility(hide ? View.VISIBLE : View.GONE);
            timerView.setText(DateUtil.formatDuration(millisUntilFinished));
        }
        // Progress is a percentage of elapsed time: with max 180000 and 90000 remaining, (90000 *
        // 100) / 180000 = 50.
        shootButton.setProgress((maxRecordTime - millisUntilFinished) * 100f / maxRecordTime);
    }

    private void toggleFlash() {
        // Only OFF switches to ON; any other flash mode goes back to OFF, and the icon resource is
        // swapped to match.
        if (cameraView.getFlash() == Flash.OFF) {
            cameraView.setFlash(Flash.ON);
            flashButton.setImageResource(R.drawable.video_ic_flash_off);
        } else {
            cameraView.setFlash(Flash.OFF);
            flashButton.setImageResource(R.drawable.video_ic_flash_on);
        }
    }

    private void showExitDialog() {
        // The negative "sure" button closes the camera, deletes the partial file and exits; the
        // positive "cancel" button has no listener and just dismisses. Because the dialog is not
        // cancelable, back or outside taps do not dismiss it.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_tips_title))
                .setMessage(R.string.record_camera_exit_dialog_message)
                .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cameraView.isOpened()) {
                            cameraView.close();
                        }
                        deleteVideoFile();
                        exitRecorder();
                    }
                })
                .setPositiveButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    // 视频拍摄完成的回调处理
    static class VideoProcessTask extends AsyncTask<Void, Object, VideoInfo> {
        /**
         * Holding the activity weakly lets it be collected if it is destroyed during processing;
         * each main-thread callback checks for null and finishing first.
         */
        private WeakReference<CameraRecorderAct> activityRef;
        private String videoPath;

        public VideoProcessTask(CameraRecorderAct activity, String videoPath) {
            this.activityRef = new WeakReference<>(activity);
            this.videoPath = videoPath;
        }

        @Override
        protected void onPreExecute() {
            CameraRecorderAct recorder = activityRef.get();
            if (recorder != null && !recorder.isFinishing()) {
                // Runs on the main thread before doInBackground, so the loading indicator is
                // visible while the frame is extracted.
                recorder.showCancelableLoading(recorder.getString(R.string.record_camera_processing));
            }
        }

        @Override
        protected VideoInfo doInBackground(Void... voids) {
            // String.replace swaps every ".mp4", so VIDEO_x.mp4 becomes VIDEO_x.jpg in the same
            // directory.
            String thumbPath = videoPath.replace(".mp4", ".jpg");
            return createVideoItem(videoPath, thumbPath);
        }

        @Override
        protected void onPostExecute(VideoInfo video) {
            CameraRecorderAct recorderAct = activityRef.get();
            if (recorderAct != null && !recorderAct.isFinishing()) {
                // finishWithResult dismisses the loading indicator and also handles a null result.
                recorderAct.finishWithResult(video);
            }
        }

        /**
         * Grabs a frame with getFrameAtTime, parses the duration metadata in milliseconds, and
         * saves the frame as the thumbnail at quality 100. Any runtime failure, including a
         * NumberFormatException from the parse, leaves the result null. The retriever is released
         * in every case.
         */
        public VideoInfo createVideoItem(String videoFilePath, String thumbPath) {
            VideoInfo item = null;
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(videoFilePath);
                // 获取第一帧图像的bitmap对象
                Bitmap bitmap = media.getFrameAtTime();
                int duration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                BitmapUtils.saveBitmap(thumbPath, bitmap, 100);

                item = new VideoInfo();
                item.setPath(videoFilePath);
                item.setThumbPath(thumbPath);
                item.setDuration(duration);
                item.setSelect(false);
                // 设置视频大小
                item.setSize(FileUtils.getFileSize(videoFilePath));
            } catch (IllegalArgumentException e) {
            } catch (RuntimeException e) {
            } finally {
                try {
                    media.release();
                } catch (RuntimeException | IOException ex) {
                }
            }
            // The video path is added to the cache whether or not the metadata step succeeded.
            VideoCacheManager.getInstance().addCache(videoFilePath);
            return item;
        }
    }

    private void finishWithResult(VideoInfo videoInfo) {
        dismissLoading();
        // On a null result the user sees a toast and the recorder stays open, so no result is set.
        if (videoInfo == null) {
            showToast("视频信息获取失败");
            return;
        }
        Intent intent = new Intent();
        // Result extras: the video path, the thumbnail path, and the duration in milliseconds
        // under record_video_length.
        intent.putExtra("record_video_path", videoInfo.getPath());
        intent.putExtra("record_video_thumbnail", videoInfo.getThumbPath());
        intent.putExtra("record_video_length", videoInfo.getDuration());
        setResult(Activity.RESULT_OK, intent);
        exitRecorder();
    }
}

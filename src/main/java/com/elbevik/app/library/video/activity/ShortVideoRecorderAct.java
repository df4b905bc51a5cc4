/*
 * Records a short video with the camera and hands back the file path, a thumbnail path and the
 * duration to the caller. A caller starts it through a startRecorder overload. loadData reads the
 * target folder and time limit, and the capture layout's press callbacks then start and stop
 * recording. The CameraView result callback either discards the file or shows it for preview,
 * depending on the shared stopRequested flag. On confirm, ThumbnailTask reads the file's metadata
 * and saves a frame off the main thread, then returns the RESULT_OK intent.
 */
package com.elbevik.app.library.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.support.AppHelper;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;
import com.elbevik.app.library.video.R;
import com.elbevik.app.library.video.compress.VideoCacheManager;
import com.elbevik.app.library.video.c.CaptureListener;
import com.elbevik.app.library.video.c.RecordListener;
import com.elbevik.app.library.video.util.VideoBitrateUtils;
import com.elbevik.app.library.video.model.VideoInfo;
import com.elbevik.app.library.video.widget.CaptureLayout;
import com.elbevik.app.library.video.widget.VideoLayout;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.AudioCodec;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.VideoCodec;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Camera opening and closing follow onResume and onPause. The recorded file lives in videoFile
 * until it is confirmed, cancelled or replaced by a new recording.
 */
public class ShortVideoRecorderAct extends BaseActivity {

    private static final String EXTRA_TARGET_DIR = "extra.media.targetDir";
    private static final String EXTRA_MAX_RECORD_TIME = "extra.media.maxRecordTime";

    //默认最大录制时间
    private static final int DEFAULT_MAX_RECORD_TIME = 10 *1000;
    //最小录制时间
    private static final  int MIN_RECORD_DURATION = 3 * 1000;

    private CameraView cameraView;
    private VideoLayout videoLayout;
    private ImageView flashButton;
    private ImageView switchCameraButton;
    private CaptureLayout captureLayout;

    private int maxRecordTime;
    private String targetDir;
    /**
     * The current recording's file. startRecording replaces it, onVideoTaken overwrites it with
     * the camera's result, and deleteVideoFile removes it from disk but keeps the reference.
     */
    private File videoFile;

    /**
     * Set true when a recording is cancelled or too short, so the camera's result or error
     * callback deletes the file instead of previewing it. A new press or a normal release resets
     * it to false.
     */
    private boolean stopRequested;

    /**
     * Request code used for every permission request in this activity, with value 1.
     */
    protected static final int requestCode = 0x001;

    public static void startRecorder(Activity activity, int code, String targetDir) {
        startRecorder(activity, code, DEFAULT_MAX_RECORD_TIME, targetDir);
    }

    public static void startRecorder(Activity activity, int code, int maxRecordTime, String targetDir) {
        Intent intent = new Intent(activity, ShortVideoRecorderAct.class);
        intent.putExtra(EXTRA_TARGET_DIR, targetDir);
        intent.putExtra(EXTRA_MAX_RECORD_TIME, maxRecordTime);
        activity.startActivityForResult(intent, code);
        activity.overridePendingTransition(R.anim.video_recorder_translate_up, 0);
    }

    /**
     * The Fragment overload routes the result to the fragment's onActivityResult instead of the
     * activity's.
     */
    public static void startRecorder(Fragment fragment, int code, int maxRecordTime, String targetDir) {
        Intent intent = new Intent(fragment.getActivity(), ShortVideoRecorderAct.class);
        intent.putExtra(EXTRA_TARGET_DIR, targetDir);
        intent.putExtra(EXTRA_MAX_RECORD_TIME, maxRecordTime);
        fragment.startActivityForResult(intent, code);
        fragment.getActivity().overridePendingTransition(R.anim.video_recorder_translate_up, 0);
    }

    public static void startRecorder(Fragment fragment, int code, String targetDir) {
        startRecorder(fragment, code, DEFAULT_MAX_RECORD_TIME, targetDir);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.video_act_short_video_recorder;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        videoLayout = (VideoLayout) findViewById(R.id.video_layout);
        flashButton = (ImageView) findViewById(R.id.iv_recorder_flash);
        switchCameraButton = (ImageView) findViewById(R.id.iv_recorder_switch);
        captureLayout = (CaptureLayout) findViewById(R.id.capture_layout);

        videoLayout.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        // The switch-camera button appears only when the device reports a front-facing camera.
        switchCameraButton.setVisibility(CameraUtils.hasCameraFacing(this, Facing.FRONT) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView() {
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
                // A failure after a cancel or too-short stop leaves a partial file, which is
                // removed here.
                if (stopRequested) {
                    deleteVideoFile();
                }
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                // The camera hands back the finished file. The flag decides whether it is
                // discarded or shown in the preview player in place of the live camera view.
                videoFile = result.getFile();
                if (stopRequested) {
                    deleteVideoFile();
                } else {
                    cameraView.setVisibility(View.GONE);
                    showPreview();
                }
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick())return;
                toggleFlash();
            }
        });
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick())return;
                cameraView.toggleFacing();
            }
        });

        captureLayout.setTypeLisenter(new RecordListener() {
            @Override
            public void onBackClick() {
                if (ClickUtil.isFastClick())return;
                onBackPressed();
            }

            @Override
            public void onRecordCancel() {
                // Resets the controls, drops the preview and brings the live view back. It then
                // stops any recording in progress and sets the flag, so the pending result
                // callback deletes the file as well.
                resetCaptureLayout();
                hidePreview();
                cameraView.setVisibility(View.VISIBLE);
                cameraView.stopVideo();
                stopRequested = true;
                deleteVideoFile();
            }

            @Override
            public void onRecordConfirm() {
                if (ClickUtil.isFastClick())return;
                hidePreview();
                // videoFile must be non-null here. It is set by startRecording and again by
                // onVideoTaken before the confirm control can be reached.
                new ThumbnailTask(ShortVideoRecorderAct.this, videoFile.getAbsolutePath()).execute();
            }
        });
        captureLayout.setCaptureLisenter(new CaptureListener() {

            @Override
            public void onTooShort(long currentDuration) {
                // The flag is raised before stopVideo, so the coming onVideoTaken discards the
                // file rather than previewing it. The UI reset is posted to run on the layout's
                // thread.
                stopRequested = true;
                cameraView.stopVideo();
                captureLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        captureLayout.setTextWithAnimation("录制时间过短");
                        captureLayout.resetCaptureLayout();
                    }
                });
                deleteVideoFile();
            }

            @Override
            public void onCaptureStart() {
                stopRequested = false;
                startRecording();
            }

            @Override
            public void onCaptureEnd(long currentDuration) {
                // A normal release clears the flag, so onVideoTaken shows the preview.
                stopRequested = false;
                if (cameraView != null){
                    cameraView.stopVideo();
                }
            }

            @Override
            public void onPermissionDenied() {
                showToast("请授权后重新拍摄");
                requestPermissions(AppHelper.CAMERA_AUDIO_STORAGE_PERMISSIONS);
            }

            @Override
            public void onProgress(float currentRecordTime) {
            }
        });
    }

    private void resetCaptureLayout() {
        // Posted so the reset runs on the view's message queue, whichever thread the callback came
        // from.
        captureLayout.post(new Runnable() {
            @Override
            public void run() {
                captureLayout.resetCaptureLayout();
            }
        });
    }

    @Override
    protected void loadData() {
        targetDir = getIntent().getStringExtra(EXTRA_TARGET_DIR);
        // Without a target folder no file can be created, so the activity closes at once.
        if (TextUtils.isEmpty(targetDir)) {
            showToast("参数[extra.media.targetDir]必传");
            finish();
            return;
        }
        maxRecordTime = getIntent().getIntExtra(EXTRA_MAX_RECORD_TIME, DEFAULT_MAX_RECORD_TIME);
        // Example: the default 10000 ms becomes 11000 ms, which is used both as the capture
        // layout's duration and as the camera's max video duration.
        maxRecordTime += 1000;
        captureLayout.setTip("长按拍摄");
        captureLayout.setMinDuration(MIN_RECORD_DURATION);
        captureLayout.setDuration(maxRecordTime);

        // Below API 23 there are no runtime permission prompts, so the helper check is used
        // instead of a request.
        if (Build.VERSION.SDK_INT < 23) {
            PermissionUtils.checkPermissions();
        }else{
            requestPermissions(AppHelper.CAMERA_AUDIO_STORAGE_PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtil.keepScreenOn(this);
        // The camera is opened on every resume and closed on every pause, so it is held only while
        // the activity is in the foreground.
        cameraView.open();
        videoLayout.onResumeVideoLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.close();
        videoLayout.onPauseVideoLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
        videoLayout.onDestroyVideoLayout();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. The unconfirmed file is then deleted, and exitRecorder
        // closes the camera and applies the slide-down exit animation.
        super.onBackPressed();
        deleteVideoFile();
        exitRecorder();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (null != perms && perms.size() > 0) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                showSettingsDialog(getString(R.string.permission_not_ask_again), requestCode);
            } else {
                // Joins the denied permissions with commas and splits them again to get a String
                // array for a fresh request. For example, [CAMERA, RECORD_AUDIO] becomes
                // "CAMERA,RECORD_AUDIO", which splits back into two entries.
                StringBuilder builder = new StringBuilder();
                for (String s : perms) {
                    builder.append(s);
                    if (perms.indexOf(s) != perms.size() - 1) {
                        builder.append(",");
                    }
                }
                requestPermissions(builder.toString().split(","));
            }
        }
    }

    private void startRecording() {
        // Any earlier recording is deleted first, so at most one unconfirmed file stays in
        // targetDir.
        deleteVideoFile();
        videoFile = FileUtils.createFile("VIDEO_", ".mp4", new File(targetDir));
        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // If the empty file cannot be created, the method returns without calling
                // takeVideo, so no recording starts.
                showToast("未授予SDcard 权限或磁盘错误");
                return;
            }
        }
        // The codec, duration, audio and frame-rate settings are applied on every start, before
        // takeVideo, so each recording uses the same encoding. The max duration uses the padded
        // maxRecordTime.
        cameraView.setVideoCodec(VideoCodec.H_264);
        cameraView.setVideoMaxDuration(maxRecordTime);
        cameraView.setAudioCodec(AudioCodec.AAC);
        cameraView.setAudioBitRate(48000);
        cameraView.setAudio(Audio.MONO);
        cameraView.setPreviewFrameRateExact(true);
        cameraView.setPreviewFrameRate(25);
        cameraView.setVideoBitRate(VideoBitrateUtils.getBitrate(656640));
        cameraView.takeVideo(videoFile);
    }

    private void toggleFlash() {
        // The icon is set to the opposite image of the new flash state. Turning the flash on shows
        // the off icon.
        if (cameraView.getFlash() == Flash.OFF) {
            cameraView.setFlash(Flash.ON);
            flashButton.setImageResource(R.drawable.video_ic_flash_off);
        } else {
            cameraView.setFlash(Flash.OFF);
            flashButton.setImageResource(R.drawable.video_ic_flash_on);
        }
    }

    private void deleteVideoFile() {
        // The reference stays set after deletion. onRecordConfirm and showPreview still read the
        // field as it stands.
        if (videoFile != null && videoFile.exists()) {
            videoFile.delete();
        }
    }

    private void showPreview() {
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.setPathOrUrl(Uri.fromFile(videoFile).toString());
    }

    private void hidePreview() {
        videoLayout.setVisibility(View.GONE);
        // Besides hiding the preview, this releases its player through onDestroyVideoLayout.
        videoLayout.onDestroyVideoLayout();
    }

    private void finishWithResult(String videoPath, String thumbnailPath, int duration) {
        Intent intent = new Intent();
        intent.putExtra("record_video_path", videoPath);
        intent.putExtra("record_video_thumbnail", thumbnailPath);
        // The duration is widened to long, so receivers must read this extra as a long.
        intent.putExtra("record_video_length", (long) duration);
        setResult(RESULT_OK, intent);
        exitRecorder();
    }

    private void exitRecorder() {
        // The camera is closed only if it is still open; onPause closes it again during finish.
        if (cameraView.isOpened()) {
            cameraView.close();
        }
        this.finish();
        overridePendingTransition(0, R.anim.translate_down);
    }

    private void requestPermissions(String[] perms) {
        checkAndRequestPermissions("录制视频需要摄像头，声音，SD卡权限", com.elbevik.app.library.video.activity.ShortVideoRecorderAct.requestCode, perms);
    }


    /**
     * Static, and it holds the activity only through a WeakReference, so a running task does not
     * keep a finished activity alive. Each callback checks that the activity still exists and is
     * not finishing.
     */
    private static class ThumbnailTask extends AsyncTask<Void, Void, VideoInfo> {

        private WeakReference<ShortVideoRecorderAct> activityRef;
        private String videoPath;

        public ThumbnailTask(ShortVideoRecorderAct activity, String videoPath) {
            this.activityRef = new WeakReference<>(activity);
            this.videoPath = videoPath;
        }

        @Override
        protected void onPreExecute() {
            ShortVideoRecorderAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showCancelableLoading(activity.getString(R.string.record_camera_processing));
            }
        }

        @Override
        protected VideoInfo doInBackground(Void... voids) {
            // The thumbnail sits next to the video with the extension swapped, for example
            // dir/VIDEO_x.mp4 becomes dir/VIDEO_x.jpg. String.replace changes every ".mp4" in the
            // path, not only the suffix.
            String thumbPath = videoPath.replace(".mp4", ".jpg");
            return extractThumbnail(videoPath, thumbPath);

        }

        @Override
        protected void onPostExecute(VideoInfo videoInfo) {
            ShortVideoRecorderAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // extractThumbnail returns null when reading the file fails; then no result is
                // delivered and the recorder stays open, as in CameraRecorderAct.
                if (videoInfo == null) {
                    activity.dismissLoading();
                    activity.showToast("视频信息获取失败");
                    return;
                }
                // The duration from metadata is in milliseconds and is narrowed to int for
                // finishWithResult.
                activity.finishWithResult(videoInfo.getPath(), videoInfo.getThumbPath(), (int) videoInfo.getDuration());
            }
        }

        public VideoInfo extractThumbnail(String videoPath, String thumbPath) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            VideoInfo mVideoInfo = null;
            int duration = 0;
            try {

                mmr.setDataSource(videoPath);
                // Without a time argument, getFrameAtTime returns a frame chosen by the platform.
                // The duration string is in milliseconds, and parseInt throws a RuntimeException
                // if it is missing or not numeric.
                Bitmap bitmap = mmr.getFrameAtTime();

                duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                BitmapUtils.saveBitmap(thumbPath, bitmap,100);

                mVideoInfo = new VideoInfo();
                mVideoInfo.setPath(videoPath);
                mVideoInfo.setThumbPath(thumbPath);
                mVideoInfo.setDuration(duration);
                mVideoInfo.setSelect(false);
                mVideoInfo.setSize(FileUtils.getFileSize(videoPath));

            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException ex) {
            } finally {
                // release is always attempted, even after a failure. The catch also covers
                // IOException, which release declares.
                try {
                    mmr.release();
                } catch (RuntimeException | IOException ex) {
                }
            }
            // The video path is added to the cache manager whether or not extraction succeeded.
            VideoCacheManager.getInstance().addCache(videoPath);
            return mVideoInfo;
        }
    }
}

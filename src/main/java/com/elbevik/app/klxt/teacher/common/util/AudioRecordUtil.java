/*
 * Records audio to a file, plays it back and uploads it, reporting results to a JsBridge callback.
 * A static single instance keeps the first Activity it is given. startRecording or
 * prepareRecording picks the file and checks microphone permission through EasyPermissions. On a
 * full grant it starts the recorder and a one-second countdown that updates elapsedMillis and the
 * RecordListener. stopRecording and uploadRecording answer with a RecodeVoiceH5 serialized to
 * JSON. release tears down the recorder and the singleton and hands the collected paths to
 * CoreDataLauncher.syncBasicData.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.RecodeVoiceH5;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.audio.core.AudioRecorder;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.BaseCountDownTimer;
import com.elbevik.app.library.support.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <pre>
 *      desc    : 语音录制
 * </pre>
 */
@SuppressWarnings({"rawtypes", "unused"})
public class AudioRecordUtil implements EasyPermissions.PermissionCallbacks {

    // Used as the log tag and also as the tag passed to CommonApi.uploadFile.
    private static String TAG = "AudioRecordUtil";

    // Shared instance: getInstance returns it whatever Activity is passed later, so it stays bound
    // to the first Activity until release sets it back to null.
    private static AudioRecordUtil instance;
    private Activity activity;
    private CommonApi uploader;
    private LoadingDialog loadingDialog;
    private AudioRecorder recorder;
    private AudioPlayer player;
    // True from a granted start until stopRecording, a denial or release; prepareRecording and
    // stopRecording check it before doing anything.
    private boolean recording = false;

    // Set by startRecording; calling prepareRecording directly keeps the previous listener, and
    // every use checks it for null.
    private RecordListener listener;

    public static AudioRecordUtil getInstance(Activity paramContext) {
        if (instance == null)
            instance = new AudioRecordUtil(paramContext);

        return instance;
    }

    // Takes the shared CommonApi and AudioPlayer, and a recorder of its own that is tied to the
    // Activity.
    private AudioRecordUtil(Activity paramContext) {
        this.activity = paramContext;
        this.uploader = CommonApi.getInstance();
        this.recorder = new AudioRecorder(paramContext);
        this.player = AudioPlayer.getInstance();
    }

    /**
     * 开始录制音频文件（自动生成临时文件）
     *
     * @param minSeconds  最短时长（s）
     * @param maxSeconds 最长时长（s）
     * @param listener 录制监听器
     */
    public void startRecording(final int minSeconds, final int maxSeconds, RecordListener listener) {
        // The listener must be stored before prepareRecording, because when permission is already
        // held onStart fires inside that call.
        this.listener = listener;
        prepareRecording("", minSeconds, maxSeconds);
    }

    /** 语音文件路径 */
    private String filePath;
    /** 最短录音时长（s） */
    private int maxSeconds;
    // Countdown length in milliseconds, taken from the maxSeconds argument: 60 gives 60000, and
    // onTick derives elapsedMillis from it.
    private int maxMillis;
    // Milliseconds recorded so far: prepareRecording resets it to 0 and each tick updates it. It
    // keeps its last value after stopping and is sent with uploads.
    private int elapsedMillis;

    /** 语音上传后的URL */
    private String url;

    // Paths gathered by prepareRecording; release hands them to CoreDataLauncher.syncBasicData and
    // then clears the set.
    private HashSet<String> createdFiles = new HashSet<>();


    /**
     * 准备录制音频文件
     *
     * @param path 文件路径
     * @param minSeconds  最短时长（s）
     * @param maxSeconds 最长时长（s）
     */
    public void prepareRecording(String path, final int minSeconds, final int maxSeconds) {
        // A call made while recording is ignored, so the active file and timer are never replaced.
        if (!this.recording) {

            this.elapsedMillis = 0;
            // The field named maxSeconds receives minSeconds; stopRecording compares whole elapsed
            // seconds against it to choose the short-recording branch.
            this.maxSeconds = minSeconds;
            this.maxMillis = maxSeconds * 1000;

            // When no path is given, a new AUDIO_*.mp3 file is created in the app's
            // medias/audio/temp/ directory.
            if (StringUtils.isEmpty(path)) {
                String directoryPath = AppConfig.getAppDirPath(activity.getApplicationContext(), "medias/audio/temp/");
                this.filePath = FileUtils.createFile("AUDIO_", ".mp3", new File(directoryPath)).getPath();
            } else {
                this.filePath = path;
            }
            createdFiles.add(path);
            // Recording starts only once permission is confirmed, which may happen later through
            // onRequestPermissionsResult.
            requestRecordPermission(RC_RECORD_AUDIO);
        }
    }

    /**
     * 停止录制
     */
    public void stopRecording(final CallBackFunction callback){
        // Both branches answer the callback with this object serialized by fastjson; if not
        // recording, the callback is never called.
        final RecodeVoiceH5 recodeVoice = new RecodeVoiceH5();
        if (this.recording) {
            // Integer division: with minSeconds 3, 2999 ms gives 2, which is below 3, so the
            // recorder is just stopped and ret 0 is sent; 3000 ms gives 3 and takes the finishing
            // branch.
            if (this.elapsedMillis / 1000 < maxSeconds) {
                this.recorder.stopRecord();
                cancelTimer();
                if (callback != null) {
                    recodeVoice.setRet(0);
                    recodeVoice.setTime(elapsedMillis / 1000);
                    recodeVoice.setFilename(filePath);
                    callback.onCallBack(com.alibaba.fastjson.JSON.toJSONString(recodeVoice));
                }
            } else {
                //完成录制
                showLoading(activity.getString(R.string.common_create_audio), false);

                // finishRecord runs on an io thread and its result is handled on the main thread.
                // The Boolean it returns is not examined, so ret is 1 whenever it returns without
                // throwing.
                disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        e.onNext(recorder.finishRecord(filePath));
                        e.onComplete();
                    }
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean compressed) throws Exception {
                                hideLoading();
                                recodeVoice.setRet(1);
                                recodeVoice.setTime(elapsedMillis / 1000);
                                recodeVoice.setFilename(filePath);
                                // callback may be null, as in the short-recording branch.
                                if (callback != null) {
                                    callback.onCallBack(com.alibaba.fastjson.JSON.toJSONString(recodeVoice));
                                }
                                cancelTimer();
                                // The subscription is disposed as soon as its single value has
                                // been handled.
                                disposable.dispose();
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoading();
                                // On failure the user sees a warning toast, and the callback still
                                // gets ret 0 with the time and path.
                                ToastUtil.showToast(activity, ToastUtil.ToastType.WARNING, activity.getString(R.string.common_format_audio_fail));
                                recodeVoice.setRet(0);
                                recodeVoice.setTime(elapsedMillis / 1000);
                                recodeVoice.setFilename(filePath);
                                if (callback != null) {
                                    callback.onCallBack(com.alibaba.fastjson.JSON.toJSONString(recodeVoice));
                                }
                                cancelTimer();
                                disposable.dispose();
                            }
                        });

            }
            // Cleared at once, before the asynchronous finish completes, so a new prepareRecording
            // is accepted in the meantime.
            this.recording = false;
        }
    }

    // Holds the finishing subscription so that its own callbacks can dispose of it.
    private io.reactivex.disposables.Disposable disposable;

    /**
     * 播放
     */
    public void playRecording() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        player.play(filePath);
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        player.stop();
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getElapsedMillis() {
        return elapsedMillis;
    }

    /**
     * 上传语音文件
     */
    @SuppressWarnings("unchecked")
    public void uploadRecording(final String uploadPath, final CallBackFunction callback){
        // Filled in and serialized for the callback. Here the callback must be non-null, because
        // both onFailure and the success path call it without a check.
        final RecodeVoiceH5 recodeVoice = new RecodeVoiceH5();

        final List<String> files = new ArrayList<>();
        files.add(uploadPath);
        // Uploads the single file as UploadType.FILE with the user id and the last elapsedMillis
        // as a string.
        uploader.uploadFile(TAG, UploadType.FILE, files, null, UserInfoStore.getUserId(activity), String.valueOf(elapsedMillis), new UploadCallback() {
            @Override
            public void onResponse(Object model) {
                // The response is cast to ApiResult<List<String>>, and the first entry of its
                // value is taken as the URL.
                handleUploadResult((ApiResult<List<String>>) model);
            }

            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onStart() {
                // A non-cancelable loading dialog is shown while uploading; it is hidden on both
                // response and failure.
                showLoading(activity.getString(R.string.common_upolad_audio_start), false);
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String err) {
                hideLoading();
                recodeVoice.setRet(0);
                recodeVoice.setMsg("上传文件失败"+err);
                callback.onCallBack(com.alibaba.fastjson.JSON.toJSONString(recodeVoice));
                Log.d(TAG, activity.getString(R.string.common_upolad_audio_fail) + err);
            }

            public void handleUploadResult(ApiResult<List<String>> model) {
                hideLoading();
                try {
                    // Stored in the url field for getUrl. An empty or null value list throws here,
                    // and that is only logged, so the callback is not called.
                    url = model.getValue().get(0);
                    Log.d(TAG, activity.getString(R.string.common_upolad_audio_success) + url);
                    recodeVoice.setUrl(url);
                    recodeVoice.setRet(1);
                    recodeVoice.setMsg("上传文件成功");
                    recodeVoice.setFilename(uploadPath);
                    callback.onCallBack(com.alibaba.fastjson.JSON.toJSONString(recodeVoice));
                } catch (final Exception e) {
                    Log.d(TAG, activity.getString(R.string.common_upolad_audio_fail) + Log.getStackTraceString(e));
                }

            }

        });
    }

    /** 释放资源 */
    public void release() {
        // The recorder is nulled so this object can no longer record; clearing instance makes the
        // next getInstance build a fresh one.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        cancelTimer();
        if (instance != null){
            instance = null;
        }
        this.recording = false;

        CoreDataLauncher.syncBasicData(activity, createdFiles);
        createdFiles.clear();
    }

    /************************************ 申请权限 ****************************************/
    /** 申请录音权限的请求码 */
    private static final int RC_RECORD_AUDIO = 0x10;

    // Only RC_RECORD_AUDIO is handled; any other code is ignored.
    private void requestRecordPermission(int requestCode) {
        if (requestCode == RC_RECORD_AUDIO) {
            this.checkPermissions(this.activity.getString(R.string.common_permission_app_microphone), requestCode, PermissionConstants.AUDIO_PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_RECORD_AUDIO) {
            // Recording starts only if every entry of AUDIO_PERMISSIONS was granted in this
            // result; a partial grant does nothing.
            if (perms.size() == PermissionConstants.AUDIO_PERMISSIONS.length) {
                // A new countdown of maxMillis that ticks every second; onTick turns the remaining
                // time into elapsedMillis.
                timer = new RecordCountDownTimer(maxMillis, 1000L); //每秒计时
                recorder.startRecord();
                this.recording = true;
                if (listener != null) {
                    listener.onStart(filePath);
                }
                timer.start();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denied permission cancels: the flag is cleared and the listener gets onCancelled.
        if (perms.size() > 0) {
            this.recording = false;
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The Activity must forward its permission results here, or a requested grant never
        // reaches onPermissionsGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void checkPermissions(String desc, int requestCode, String[] permissions) {
        // If permission is already held, onPermissionsGranted runs at once with the full list, so
        // recording starts within prepareRecording.
        if (EasyPermissions.hasPermissions(activity, permissions)) {
            onPermissionsGranted(requestCode, Arrays.asList(permissions));
        } else {
            EasyPermissions.requestPermissions(activity, desc, requestCode, permissions);
        }
    }

    private void showPermissionSettingsDialog(String desc, int requestCode) {
        // Nothing is shown for a finishing Activity, here and in showLoading.
        if (!this.activity.isFinishing()) {
            new AppSettingsDialog.Builder(activity)
                    .setRationale(desc)
                    .setTitle(activity.getString(R.string.permission_deny_again_title))
                    .setPositiveButton(activity.getString(R.string.permission_deny_again_positive))
                    .setNegativeButton(activity.getString(R.string.permission_deny_again_nagative))
                    .setRequestCode(requestCode).build().show();
        }
    }

    private void showLoading(String msg, boolean cancell) {
        if (!this.activity.isFinishing()) {
            // One dialog is reused while it exists; hideLoading nulls it, so the next call builds
            // a new one.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this.activity);
            }
            loadingDialog.show();
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(cancell);
        }
    }

    private void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /************************************ 倒计时 ****************************************/
    private RecordCountDownTimer timer;

    class RecordCountDownTimer extends BaseCountDownTimer {

        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Only notifies the listener; it does not stop the recorder or change the recording
            // flag.
            if (listener != null) {
                listener.onFinished(filePath);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With maxMillis 60000 and 45000 left, elapsedMillis becomes 15000 and is reported to
            // onProgress.
            elapsedMillis = (int) (maxMillis - millisUntilFinished);

            if (listener != null) {
                listener.onProgress(elapsedMillis);
            }
        }

    }


    // The null check lets stopRecording's callbacks and release call this more than once.
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 语音录制监听器
     */
    public interface RecordListener {

        /**
         * Called from onPermissionsDenied.
         */
        void onCancelled();

        /**
         * Receives the file path once recording has started.
         */
        void onStart(String path);

        /**
         * Receives the elapsed milliseconds on each tick.
         */
        void onProgress(int elapsedMillis);

        /**
         * Called with the file path when the countdown reaches its end.
         */
        void onFinished(String path);


    }
}

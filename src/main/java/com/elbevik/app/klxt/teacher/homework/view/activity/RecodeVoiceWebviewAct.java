/*
 * Hosts a web page that drives audio recording, speech evaluation, playback, file upload and
 * sharing through a JsBridge: each handler registered in initView parses the page's JSON, acts,
 * and answers either through the bridge callback or by calling a JavaScript function named in the
 * input via callJavascript. Evaluation needs the audio permission first; once it is granted,
 * registerSelectImageHandler builds the Chinese evaluation engine, whose onReady sets
 * evaluatorReady. The evaluation handlers expect evaluatingToConfigure, then
 * evaluatingStartRecord, evaluatingStopRecord and evaluatingStartSaveFile. evaluatingInfo,
 * recordTimer and recordedTime are shared by the start handler, the countdown and the result
 * callback. Share flows build a ShareContent for ShareManager, and finish releases the recorder,
 * player, timer and engine.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elbevik.app.component.share.ShareManager;
import com.elbevik.app.component.share.image.BitmapDownloader;
import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.AccountService;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.AudioRecordUtil;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil.ToastType;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.evaluation.component.constant.EngineType;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.EvaluatingWebInfo;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.BaseCountDownTimer;
import com.elbevik.evaluation.component.BaseEvaluationEngine;
import com.elbevik.evaluation.component.EngineFactory;
import com.elbevik.evaluation.component.callback.EvalCallback;
import com.elbevik.evaluation.component.callback.RecordCallback;
import com.elbevik.evaluation.component.callback.ResultCallback;
import com.elbevik.evaluation.component.constant.EvalLanguage;
import com.elbevik.evaluation.component.model.ChnEvalResult;
import com.elbevik.evaluation.component.model.EvalConfig;
import com.elbevik.evaluation.component.model.EvalResponse;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Extends CommonWebViewAct, whose webView, titleView, context, className, webHelper, loading and
 * toast helpers are used throughout.
 */
public class RecodeVoiceWebviewAct extends CommonWebViewAct {

    /**
     * Key of the 1/0 success flag in every JSON reply sent back to the page.
     */
    public static final String RET_KEY = "ret";
    /**
     * Read in initData: true asks for the microphone permission before the evaluator is built,
     * false builds it at once.
     */
    public static final String EXTRA_IS_NEED_AUDIO_PERMISSION = "extra.isNeedAudioPermission";
    /**
     * String forms of the flag passed as the argument to JavaScript callbacks such as apiReady,
     * actOnRestart and the share result function.
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    /**
     * Set on the first onUrlLoading and never cleared, so onRestart only notifies a page that has
     * loaded at least once.
     */
    private boolean pageLoaded = false;

    /**
     * Name of the JavaScript function that goBack calls instead of navigating; it is set by
     * updateNavLeftBtn and cleared at each page start.
     */
    private String navLeftFunction = ""; //自定义的BarButtonItem函数
    /**
     * Passed as the sole argument when navLeftFunction is called.
     */
    private int navLeftTag = 0; //自定义的BarButtonItem位置TAG

    /**
     * Guards apiReady so the page is told once per page start, not on every onUrlLoading.
     */
    private Boolean apiReady = false;
    /**
     * Set true by the engine's onReady and false by its onError; evaluatingStartRecord refuses to
     * start while it is false.
     */
    private Boolean evaluatorReady = false;
    /**
     * When true, the engine's raw JSON is added to successful results under evaluatingResutDic.
     */
    private Boolean returnEvaluatingResultDic = false;

    /**
     * Bridge callback of the last requestPermission call, answered from onPermissionsGranted or
     * onActivityResult; it stays set after answering and is only cleared in finish.
     */
    private CallBackFunction responseCallback;
    /**
     * Read once in initData; it supplies the user id to the engine config and the upload, and the
     * fields of the getUserInfo reply.
     */
    private UserInfo userInfo;
    private CommonApi fileUploader;

    /**
     * Parsed by evaluatingStartRecord and read later by the countdown, the engine failure path and
     * onEvaluatingResult, which dereference it without a null check.
     */
    private EvaluatingWebInfo evaluatingInfo;

    /**
     * Countdown of one evaluation session; created lazily and set to null on stop, so the next
     * session gets fresh durations.
     */
    private RecordCountDownTimer recordTimer;
    /**
     * Milliseconds recorded so far, written only in RecordCountDownTimer.onTick and compared with
     * the minimum time when a result arrives.
     */
    private long recordedTime;
    /**
     * Player for evaluatingPlayRecord; it is stopped on pause and released and cleared in finish.
     */
    private AudioPlayer audioPlayer;

    /**
     * Kept so startEvaluating can set the core type on the same config object given to the engine.
     */
    private EvalConfig evaluationConfig;
    private BaseEvaluationEngine evaluator;

    /**
     * Package-private so RecodeVoiceWebviewAct$$ARouter$$Autowired.inject can assign them.
     */
    AccountService accountService;
    MainService mainService;

    /**
     * Launches this activity; of the extras, only the title and the audio-permission flag are read
     * in this class.
     */
    public static void start(Activity context, String webUrl, String webTitle, String statisticsId, boolean isShowClose, boolean isNeedAudioPermission) {
        Intent intent = new Intent(context, RecodeVoiceWebviewAct.class);

        intent.putExtra("extra.webUrl", webUrl);
        intent.putExtra("extra.webTitle", webTitle);
        intent.putExtra("extra.umengEvent", statisticsId);
        intent.putExtra("extra.isshowClose", isShowClose);
        intent.putExtra(EXTRA_IS_NEED_AUDIO_PERMISSION, isNeedAudioPermission);

        context.startActivity(intent);
    }

    /**
     * Chooses when the evaluator is built: with the permission flag set it waits for the grant in
     * onPermissionsGranted, otherwise it is built immediately.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        RouterInjector.inject(this);
        super.initData(savedInstanceState);

        boolean isNeedAudioPermission = getIntent().getBooleanExtra(EXTRA_IS_NEED_AUDIO_PERMISSION, false);
        String webTitle = getIntent().getStringExtra("extra.webTitle");

        // userInfo must be loaded before either path below, because building the engine reads its
        // user id.
        userInfo = UserInfoStore.getUserInfo(context);
        fileUploader = CommonApi.getInstance();

        titleView.setText(webTitle);

        if (isNeedAudioPermission) {
            openPhotoSelector(16);
        } else {
            registerSelectImageHandler();
        }
    }

    /**
     * Resets per-page state, so a new page must register its own left-button function and is sent
     * apiReady again.
     */
    @Override
    protected void onPageStart(WebView view, String url, Bitmap favicon) {
        super.onPageStart(view, url, favicon);
        navLeftFunction = "";
        apiReady = false;
    }

    /**
     * Marks the page loaded and calls the page's apiReady(1) the first time this runs after a page
     * start.
     */
    @Override
    protected void onUrlLoading(WebView view, String url) {
        super.onUrlLoading(view, url);
        pageLoaded = true;

        if (!apiReady) {
            apiReady = true;
            callJavascript("apiReady", FLAG_TRUE);
        }
    }

    /**
     * A registered left-button function takes over: after updateNavLeftBtn with fuc onBack and tag
     * 2, this loads javascript:onBack(2). Otherwise it goes back in web history, and calls finish
     * when there is no history.
     */
    @Override
    protected void goBack() {
        if (!StringUtils.isEmpty(navLeftFunction)) {
            callJavascript(navLeftFunction, navLeftTag + "");
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        webView.registerHandler("updateNavBarStatus", new BridgeHandler() {
            //修改导航栏菜单，例如显示隐藏，标题，图片等
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                // Does nothing but reply success, with shareType 0 and no message.
                sendResult(jsCallback, false, true);
            }
        });

        webView.registerHandler("getUserInfo", new BridgeHandler() {
            //获取当前登陆的用户信息
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                JSONObject userInfoJson = new JSONObject();
                // Without a stored user the reply is an empty JSON object; the user id is sent
                // under both userId and userCode.
                if (userInfo != null) {
                    userInfoJson.put("userId", userInfo.getUserId());
                    userInfoJson.put("packageId", "-4");
                    userInfoJson.put("device", "2");
                    userInfoJson.put("ver", DisplayUtil.getVersionName(context));
                    userInfoJson.put("sver", DisplayUtil.getVersionCode(context));
                    userInfoJson.put("school", userInfo.getSchoolCode());
                    userInfoJson.put("userCode", userInfo.getUserId());
                }
                jsCallback.onCallBack(JSON.toJSONString(userInfoJson));
            }
        });

        // 申请权限
        webView.registerHandler("requestPermission", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                // Kept so the permission outcome can be answered later, from onPermissionsGranted
                // or onActivityResult.
                responseCallback = jsCallback;
                openPhotoSelector(16);
            }
        });

        webView.registerHandler("startRecord", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                // maxTime and minTime must be present: getInteger returns an Integer that is
                // unboxed into an int.
                JSONObject jsInfo = JSONObject.parseObject(s);
                final int maxTime = jsInfo.getInteger("maxTime");
                final int minTime = jsInfo.getInteger("minTime");
                final String recordCompletion = jsInfo.getString("maxTimeStopRecordCompletion");
                final String cannotRecordCompletion = jsInfo.getString("cannotRecordCompletion");
                final String maxTimeStopCompletion = jsInfo.getString("maxTimeStopRecordCompletion");

                // Recording events are reported two ways: onStart answers the bridge call with ret
                // 1 and the file path, while the other events call JavaScript functions named in
                // the input; a cancel also answers ret 0.
                AudioRecordUtil.getInstance(RecodeVoiceWebviewAct.this).startRecording(minTime, maxTime, new AudioRecordUtil.RecordListener() {
                    @Override
                    public void onStart(String filePath) {
                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put(RET_KEY, 1);
                        jsonResult.put("filename", filePath);
                        jsCallback.onCallBack(JSON.toJSONString(jsonResult));
                    }

                    @Override
                    public void onFinished(String filePath) {
                        JSONObject jsonResult = new JSONObject();
                        // The time sent is the requested maxTime.
                        jsonResult.put("time", maxTime);
                        jsonResult.put("filename", filePath);
                        callJavascript(recordCompletion, JSON.toJSONString(jsonResult));
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Called with no arguments on every progress event; the progress value
                        // itself is not passed on.
                        callJavascript(maxTimeStopCompletion, "");
                    }

                    @Override
                    public void onCancelled() {
                        callJavascript(cannotRecordCompletion, "");
                        sendResult(jsCallback, false, false);
                    }
                });
            }
        });

        webView.registerHandler("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // Not answered here; the bridge callback is handed to AudioRecordUtil with the
                // stop request.
                AudioRecordUtil.getInstance(RecodeVoiceWebviewAct.this).stopRecording(jsCallback);
            }
        });

        webView.registerHandler("startSaveFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                JSONObject dataJson = JSONObject.parseObject(data);
                int isCloud = dataJson.getInteger("useHub");
                String filePath = dataJson.getString("filename");
                // The upload and its reply are handed to AudioRecordUtil together with the bridge
                // callback.
                AudioRecordUtil.getInstance(RecodeVoiceWebviewAct.this).uploadRecording(filePath, jsCallback);
            }
        });

        webView.registerHandler("playRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                JSONObject dataJson = JSONObject.parseObject(data);
                String filename = dataJson.getString("filename");
                // The filename is only checked for being non-empty; playRecording is called
                // without it. Both replies carry the common success or failure message.
                if (!TextUtils.isEmpty(filename)) {
                    AudioRecordUtil.getInstance(RecodeVoiceWebviewAct.this).playRecording();
                    sendResult(jsCallback, true, true);
                } else {
                    sendResult(jsCallback, true, false);
                }
            }
        });

        webView.registerHandler("stopPlayRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                //停止播放录音文件
                AudioRecordUtil.getInstance(RecodeVoiceWebviewAct.this).stopPlayback();
                JSONObject jsonResult = new JSONObject();
                jsonResult.put(RET_KEY, 1);
                jsCallback.onCallBack(JSON.toJSONString(jsonResult));
            }
        });

        webView.registerHandler("shareContent", new BridgeHandler() {
            //显示分享页面
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                Log.d(className, "@@--> shareContent: " + data);
                JSONObject dataJson = JSONObject.parseObject(data);
                String title = dataJson.getString("title");
                String shareUrl = dataJson.getString("url");
                String content = dataJson.getString("content");
                int type = dataJson.getIntValue("type");
                String typeUrl = dataJson.getString("typeUrl");

                // The returned ShareContent is unused; the reply comes from the share listener in
                // doShare, or never when the type matches no case.
                createShareContent(type, typeUrl, title, shareUrl, content, jsCallback);
            }
        });

        // 正在加载
        webView.registerHandler("showLoadingHub", new BridgeHandler() {
            //显示正在加载
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // The raw data string is shown as the loading text.
                showCancelableLoading(data);
                sendSimpleResult(jsCallback, true);
            }
        });

        // 操作成功
        webView.registerHandler("showSuccessHub", new BridgeHandler() {
            //显示操作成功
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // The data string is the message text itself, not JSON; the same holds for the
                // message and failure handlers below.
                showMessage(ToastType.SUCCESS, data);
                sendSimpleResult(jsCallback, true);
            }
        });

        webView.registerHandler("showMessageHub", new BridgeHandler() {
            //显示提示消息
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                showMessage(ToastType.TEXT, data);
                sendSimpleResult(jsCallback, true);
            }
        });

        // 操作失败
        webView.registerHandler("showFailureHub", new BridgeHandler() {
            //显示操作失败
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                showMessage(ToastType.ERROR, data);
                sendSimpleResult(jsCallback, true);
            }
        });

        // 操作完毕
        webView.registerHandler("hiddenHub", new BridgeHandler() {
            //隐藏加载对话框
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // Hides whatever loading was shown, including ones started by showLoadingHub.
                dismissLoading();
                sendSimpleResult(jsCallback, true);
            }
        });

        // 设置导航条的左按钮
        webView.registerHandler("updateNavLeftBtn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // tag must be present, since the Integer is unboxed; from now until the next page
                // start, goBack calls fuc(tag) instead of navigating.
                JSONObject fucJson = JSONObject.parseObject(data);
                navLeftFunction = fucJson.getString("fuc");
                navLeftTag = fucJson.getInteger("tag");
                sendSimpleResult(jsCallback, true);
            }
        });
        //返回
        webView.registerHandler("popBoard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // Closes without answering the bridge call; finish releases the recorder, player,
                // timer and engine.
                finish();
            }
        });

        webView.registerHandler("CopyJumpFunction", new BridgeHandler() {
            //复制剪切板并跳转
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                JSONObject dataJson = JSONObject.parseObject(data);

                String copyContent = dataJson.getString("copyContent");
                String jumpUrl = dataJson.getString("jumpUrl");
                // isAppStoreUrl only copies copyContent to the clipboard; the jump follows.
                isAppStoreUrl(copyContent);
                jumpToUrl(jumpUrl);
            }
        });
        webView.registerHandler("showShareElasticLayer", new BridgeHandler() {
            //显示分享(更多)
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                // The reply and the share result go through the JavaScript functions named in
                // data, not through jsCallback.
                showShareLayer(data);
            }
        });
        webView.registerHandler("evaluatingToConfigure", new BridgeHandler() {
            //web参加评测的配置,     参数:{"isReturnEvaluatingResutDic":0/1(是否需要把评测结果的字典返回给web)}
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                JSONObject dataJson = JSONObject.parseObject(s);
                // Only exactly 1 turns the raw-result option on; the key must be present, because
                // the Integer is unboxed.
                int flag = dataJson.getInteger("isReturnEvaluatingResutDic");

                returnEvaluatingResultDic = (flag == 1);
            }
        });
        webView.registerHandler("evaluatingStartRecord", new BridgeHandler() {
            //开始录音计时,开始评测      参数:{"maxTime":"(录制的最大时长)","minTime":"(录制的最少时长)","recordContent":"(朗读的内容)","evaluatingStartUpCompletion":"(成功开启评测后js方法的名字)","maxTimeStopRecordCompletion":"(到最大时长js方法的名字)"}
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                // Stored in the shared field before the readiness check, so later callbacks see
                // this request even when starting fails.
                evaluatingInfo = JSON.parseObject(s, EvaluatingWebInfo.class);

                // Both a parsed request and a ready engine are required; evaluatorReady comes from
                // the engine's onReady.
                if (evaluatingInfo != null && evaluatorReady) {
                    sendSimpleResult(jsCallback, true);

                    // The countdown runs maxTime seconds in milliseconds and ticks every second,
                    // e.g. maxTime 60 gives 60000 ms; it only notifies the page at the end and
                    // never stops the engine.
                    startRecordTimer(evaluatingInfo.getMaxTime() * 1000, 1000);
                    startEvaluating(evaluatingInfo.getRecordContent());

                    // The page's start function receives ret 1 with the message 评测开始.
                    sendJsMessage(evaluatingInfo.getEvaluatingStartUpCompletion(), true, "评测开始");
                } else {
                    sendSimpleResult(jsCallback, false);
                    if (evaluatingInfo != null) {
                        sendJsMessage(evaluatingInfo.getEvaluatingStartUpCompletion(), false, "初始化失败");
                    }
                }
            }
        });
        webView.registerHandler("evaluatingStopRecord", new BridgeHandler() {
            //点击结束录制,停止评测
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                // Replies first, then stops the engine through clearImageCache and cancels the
                // countdown, so its onFinish does not fire for this session; the score is
                // delivered only through the EvalCallback set in startEvaluating.
                sendSimpleResult(jsCallback, true);

                clearImageCache();
                stopRecordTimer();
            }
        });
        webView.registerHandler("evaluatingPlayRecord", new BridgeHandler() {
            //播放录音      参数:{filename(录音文件名),recordPlayComplete(录音完成播放后调用的js方法名)}
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                JSONObject dataJson = JSONObject.parseObject(s);
                String filename = dataJson.getString("filename");
                final String recordPlayComplete = dataJson.getString("recordPlayComplete");

                // recordPlayComplete names the JavaScript function to call when playback finishes.
                playAudio(filename, recordPlayComplete);

                sendSimpleResult(jsCallback, true);
            }
        });
        webView.registerHandler("evaluatingStopPlayRecord", new BridgeHandler() {
            //停止播放
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                stopAudio();

                sendSimpleResult(jsCallback, true);
            }
        });
        webView.registerHandler("evaluatingStartSaveFile", new BridgeHandler() {
            //上传文件      参数:{"filename":"(录音文件名)"}
            @Override
            public void handler(String s, CallBackFunction jsCallback) {
                // The loading shown here is dismissed by FileUploadCallback on both success and
                // failure.
                showCancelableLoading("评测结果上传中...");

                JSONObject dataJson = JSONObject.parseObject(s);
                String filename = dataJson.getString("filename");

                uploadFile(filename, jsCallback);
            }
        });
    }

    /**
     * Two-step share: ShareManager shows the platform picker, and when the platform at a position
     * is picked, onProgress asks the page's obtainShareDataFun for data with that position as
     * argument. The page's reply goes to fillShareData, which shares. The outcome reaches
     * shareResultFun as 1 or 0, while a cancel only shows a toast.
     */
    private void showShareLayer(String data) {
        JSONObject dataJson = JSONObject.parseObject(data);
        final String obtainShareDataFun = dataJson.getString("obtainShareDataFun");
        final String shareResultFun = dataJson.getString("shareResultFun");

        final ShareManager shareManager = new ShareManager();
        final ShareContent shareContent = new ShareContent();
        shareManager.setActivity(this).setContent(shareContent).setListener(new ShareListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                showMessage(ToastType.SUCCESS, getString(R.string.share_success));
                webView.callHandler(shareResultFun, FLAG_TRUE, null);
            }

            @Override
            public void onError(SharePlatform platform) {
                showMessage(ToastType.ERROR, getString(R.string.share_fail));
                webView.callHandler(shareResultFun, FLAG_FALSE, null);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                showMessage(ToastType.ERROR, getString(R.string.share_cancel));
            }

            @Override
            public void onProgress(final int position) {
                webView.callHandler(obtainShareDataFun, String.valueOf(position), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        fillShareData(shareManager, shareContent, data, position);
                    }
                });
            }
        }).show();
    }

    /**
     * Maps fields as createShareContent does, with an empty title or content replaced by the app
     * title. Type 1 with an image URL downloads the image on a background task and shares on
     * completion; if webHelper is null, the download yields null or the activity is finishing,
     * nothing is shared. Other types share at once with the bundled logo.
     */
    private void fillShareData(final ShareManager shareManager, final ShareContent shareContent, String data, final int position) {
        JSONObject dataJson = JSONObject.parseObject(data);
        String title = dataJson.getString("title");
        String shareUrl = dataJson.getString("url");
        String content = dataJson.getString("content");
        int type = dataJson.getIntValue("type");
        String typeUrl = dataJson.getString("typeUrl");

        shareContent.setTitle(StringUtils.isEmpty(title) ? getString(R.string.common_app_title) : title);
        shareContent.setText(StringUtils.isEmpty(content) ? getString(R.string.common_app_title) : content);
        shareContent.setUrl(shareUrl);
        shareContent.setShareType(type);
        shareContent.setImageUrl(typeUrl);
        shareContent.setUmImage(new UMImage(RecodeVoiceWebviewAct.this, R.mipmap.common_logo));

        if (type == 1 && !TextUtils.isEmpty(shareContent.getImageUrl())) {
            if (webHelper == null) {
                return;
            }
            showCancelableLoading(getString(R.string.share_sharing));

            TaskExecutor.getInstance().execute(new BackgroundTask<Bitmap>() {
                @Override
                public void onPostExecute(Bitmap bitmap) {
                    dismissLoading();
                    if (bitmap != null && !isFinishing()) {
                        UMImage image = new UMImage(RecodeVoiceWebviewAct.this, bitmap);
                        shareContent.setUmImage(image);
                        shareManager.setContent(shareContent);
                        shareManager.share(position);
                    }
                }

                @Override
                public Bitmap doInBackground() {
                    return BitmapDownloader.download(shareContent.getImageUrl());
                }
            });
        } else {
            shareManager.setContent(shareContent);
            shareManager.share(position);
        }
    }

    /**
     * Opens jumpUrl with a BROWSABLE intent; if startActivity throws, for example because nothing
     * can handle it, a warning toast is shown instead.
     */
    private void jumpToUrl(String jumpUrl) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(jumpUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, ToastType.WARNING, getString(R.string.homework_jump_tip));
        }
    }

    /**
     * Only copies copyContent to the clipboard; nothing is checked or returned.
     */
    public void isAppStoreUrl(String copyContent) {
        DisplayUtil.copyToClipboard(context, copyContent);
    }

    /**
     * Stops playback but keeps the player, which finish releases.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cleanup runs here, before super.finish, so every close path that calls finish (popBoard,
     * goBack, permission denial) releases the recorder, the player, the countdown and the engine.
     */
    @Override
    public void finish() {
        AudioRecordUtil.getInstance(this).release();
        // 释放js调用java的应答
        if (responseCallback != null) {
            responseCallback = null;
        }

        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }

        stopRecordTimer();

        if (evaluator != null) {
            evaluator.release();
        }

        super.finish();
    }

    /**
     * Tells a page that has loaded that the activity is back after being stopped, by calling
     * actOnRestart(1).
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (pageLoaded) {
            callJavascript("actOnRestart", FLAG_TRUE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDK results are forwarded to UMShareAPI before the permission check.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // After this result, a missing audio permission either closes the screen when no
        // requestPermission call is pending (the request came from initData), or answers that call
        // with ret 0, code 1 and the unauthorized message.
        if (requestCode == 16061) {
            boolean isShareAuthorized = EasyPermissions.hasPermissions(context, PermissionConstants.AUDIO_PERMISSIONS);
            if (!isShareAuthorized) {
                if (responseCallback == null) {
                    finish();
                } else {
                    JSONObject result = new JSONObject();
                    result.put(RET_KEY, 0);
                    result.put("code", 1);
                    result.put("msg", getString(R.string.share_unauthorized));
                    responseCallback.onCallBack(JSON.toJSONString(result));
                }
            }
        }
    }

    @Override
    protected int[] getIntFilterDefault() {
        return new int[]{0, 0, 2, 2};
    }

    /**
     * Acts only for request code 16 when every audio permission was granted, counted by size: if
     * AUDIO_PERMISSIONS holds two entries, one grant does nothing. It then builds the evaluator
     * and, if the page asked through requestPermission, answers ret 1, code 0.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 16 && perms.size() == PermissionConstants.AUDIO_PERMISSIONS.length) {
            registerSelectImageHandler();
            if (responseCallback != null) {
                JSONObject result = new JSONObject();
                result.put(RET_KEY, 1);
                result.put("code", 0);
                result.put("msg", getString(R.string.share_authorized));
                responseCallback.onCallBack(JSON.toJSONString(result));
            }
        }
    }

    /**
     * Only code 16 does anything: it asks for the audio permissions with the microphone rationale,
     * and grants arrive in onPermissionsGranted.
     */
    private void openPhotoSelector(int requestCode) {
        if (requestCode == 16) {
            checkAndRequestPermissions(getString(R.string.common_permission_app_microphone), requestCode, PermissionConstants.AUDIO_PERMISSIONS);
        }
    }

    /**
     * Lists, joined by |, exactly the handler names registered in initView.
     */
    @Override
    protected String getWhiteListString() {
        return "requestPermission" +
                "|startRecord" +
                "|stopRecord" +
                "|startSaveFile" +
                "|playRecord" +
                "|stopPlayRecord" +
                "|shareContent" +
                "|updateNavBarStatus" +
                "|getUserInfo" +
                "|showLoadingHub" +
                "|showSuccessHub" +
                "|showMessageHub" +
                "|showFailureHub" +
                "|hiddenHub" +
                "|updateNavLeftBtn" +
                "|popBoard" +
                "|CopyJumpFunction" +
                "|showShareElasticLayer" +
                "|evaluatingToConfigure" +
                "|evaluatingStartRecord" +
                "|evaluatingStopRecord" +
                "|evaluatingPlayRecord" +
                "|evaluatingStopPlayRecord" +
                "|evaluatingStartSaveFile";
    }

    /**
     * apiReady and actOnRestart are the JavaScript functions this class calls by fixed name; the
     * two share names are joined with them by |.
     */
    @Override
    protected String getBlackListString() {
        return "apiReady" +
                "|actOnRestart" +
                "|shareDataFun" +
                "|shareResultFun";
    }

    /**
     * Calls completion with a ret/msg object, e.g. (onStart, true, 评测开始) loads
     * javascript:onStart({"ret":1,"msg":"评测开始"}).
     */
    private void sendJsMessage(String completion, boolean isSuccess, String msg) {
        JSONObject jsonResult = new JSONObject();
        jsonResult.put(RET_KEY, isSuccess ? 1 : 0);
        jsonResult.put("msg", msg);
        callJavascript(completion, JSON.toJSONString(jsonResult));
    }

    /**
     * Runs on the UI thread, so recorder, engine, timer and background-task callbacks can all use
     * it. Params are pasted verbatim as the argument list and must already be valid JavaScript
     * such as a JSON string: (apiReady, 1) loads javascript:apiReady(1), and empty or null params
     * give apiReady(). Exceptions are logged, not thrown.
     */
    private void callJavascript(final String functionName, final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(params)) {
                        webView.loadUrl("javascript:" + functionName + "()");
                    } else {
                        webView.loadUrl("javascript:" + functionName + "(" + params + ")");
                    }
                } catch (Exception e) {
                    Log.d(className, Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Reply without a message: true gives ret 1 with shareType 0.
     */
    public void sendSimpleResult(CallBackFunction jsCallback, boolean isSuccess) {
        sendResult(jsCallback, false, isSuccess);
    }

    public void sendResult(CallBackFunction jsCallback, boolean showMessage, boolean isSuccess) {
        sendShareResult(jsCallback, showMessage, isSuccess, 0);
    }

    //Share
    public void sendShareResult(CallBackFunction jsCallback, boolean showMessage, boolean isSuccess, int shareType) {
        if (!isFinishing()) {
            if (jsCallback == null) {
                return;
            }

            JSONObject jsonResult = new JSONObject();
            jsonResult.put(RET_KEY, isSuccess ? 1 : 0);
            if (showMessage) {
                jsonResult.put("msg", getString(isSuccess ? R.string.common_success : R.string.common_fail));
            }
            jsonResult.put("shareType", shareType);
            jsCallback.onCallBack(JSON.toJSONString(jsonResult));
        }
    }

    /**
     * 分享内容
     *
     * @param shareType：分享的类型
     * @param url：分享的地址(根据分享类型 可以为 图片、音频 地址或者视频地址)
     * @param title：分享的标题
     * @param targetUrl：分享的URL地址
     * @param content：分享的内容
     * @param jsCallback：js回调
     */
    private ShareContent createShareContent(int shareType, String url, String title, String targetUrl, String content, final CallBackFunction jsCallback) {
        ShareContent contentValue = new ShareContent();
        contentValue.setTitle(StringUtils.isEmpty(title) ? getString(R.string.common_app_title) : title);
        contentValue.setText(StringUtils.isEmpty(content) ? getString(R.string.common_app_title) : content);
        contentValue.setUrl(targetUrl);
        contentValue.setShareType(shareType);
        contentValue.setImageUrl(url);
        // The bundled logo is the default image; shareWithImage replaces it with the downloaded
        // bitmap.
        contentValue.setUmImage(new UMImage(RecodeVoiceWebviewAct.this, R.mipmap.common_logo));

        // Type 0 shares as is, 2 and 3 attach url as video or music, and 1 downloads url as the
        // image first; type 1 with an empty url, or any other type, shares nothing and jsCallback
        // is never answered.
        switch (shareType) {
            case 0:
                doShare(contentValue, jsCallback);
                break;

            case 2:
                contentValue.setVideo(url);
                doShare(contentValue, jsCallback);
                break;

            case 3:
                contentValue.setMusic(url);
                doShare(contentValue, jsCallback);
                break;

            case 1:
                if (!TextUtils.isEmpty(contentValue.getImageUrl())) {
                    shareWithImage(contentValue, jsCallback);
                }
                break;
        }

        return contentValue;
    }

    /**
     * Builds a ShareManager around contentValue and shows it; picking a platform (onProgress)
     * shares to it. Success toasts for every platform except WEIXIN and WEIXIN_CIRCLE and replies
     * ret 1 with the platform value as shareType, while a null platform toasts and reports
     * WEIXIN's value. Error and cancel toast the same way and reply ret 0 with shareType 0.
     */
    private void doShare(final ShareContent contentValue, final CallBackFunction jsCallback) {
        final ShareManager manager = new ShareManager();
        manager.setActivity(this).setContent(contentValue).setListener(new ShareListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                if (platform != null) {
                    if (platform.getValue() != SharePlatform.WEIXIN.getValue() && platform.getValue() != SharePlatform.WEIXIN_CIRCLE.getValue()) {
                        showMessage(ToastType.SUCCESS, getString(R.string.share_success));
                    }
                    sendShareResult(jsCallback, true, true, platform.getValue());
                } else {
                    showMessage(ToastType.SUCCESS, getString(R.string.share_success));
                    sendShareResult(jsCallback, true, true, SharePlatform.WEIXIN.getValue());
                }
            }

            @Override
            public void onError(SharePlatform platform) {
                if (platform != null) {
                    if (platform.getValue() != SharePlatform.WEIXIN.getValue() && platform.getValue() != SharePlatform.WEIXIN_CIRCLE.getValue()) {
                        showMessage(ToastType.ERROR, getString(R.string.share_fail));
                    }
                } else {
                    showMessage(ToastType.ERROR, getString(R.string.share_fail));
                }

                sendResult(jsCallback, true, false);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                if (platform != null) {
                    if (platform.getValue() != SharePlatform.WEIXIN.getValue() && platform.getValue() != SharePlatform.WEIXIN_CIRCLE.getValue()) {
                        showMessage(ToastType.ERROR, getString(R.string.share_cancel));
                    }
                } else {
                    showMessage(ToastType.ERROR, getString(R.string.share_cancel));
                }
                sendResult(jsCallback, true, false);
            }

            @Override
            public void onProgress(int position) {
                manager.share(position);
            }
        }).show();
    }

    /**
     * Downloads the image off the UI thread; if the bitmap is null or the activity is finishing,
     * the loading is hidden and nothing is shared or answered.
     */
    private void shareWithImage(final ShareContent content, final CallBackFunction jsCallback) {
        showCancelableLoading(getString(R.string.share_sharing));

        TaskExecutor.getInstance().execute(new BackgroundTask<Bitmap>() {
            @Override
            public void onPostExecute(Bitmap bitmap) {
                dismissLoading();
                if (bitmap != null && !isFinishing()) {
                    UMImage image = new UMImage(RecodeVoiceWebviewAct.this, bitmap);
                    content.setUmImage(image);
                    doShare(content, jsCallback);
                }
            }

            @Override
            public Bitmap doInBackground() {
                return BitmapDownloader.download(content.getImageUrl());
            }
        });
    }

    //Evaluating
    private void registerSelectImageHandler() {
        evaluationConfig = new EvalConfig().setContext(getApplicationContext())
                .setSavePath(AppConfig.getAppDirPath(context, "medias/audio/temp/"))
                .setUserId(userInfo.getUserId())
                .setSampleRate(1)
                .setVad(AppConfig.isDebug())
                .setRefText(AppConfig.getAppDirPath(context, "logs/"));

        evaluator = EngineFactory.create(EvalLanguage.CHINESE,
                EngineType.LANVATIA.getType(),
                EngineType.LANVATIA.getType(),
                evaluationConfig);
        evaluator.setRecordCallback(new RecordCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
        }).setResultCallback(new ResultCallback() {
            @Override
            public void onReady() {
                evaluatorReady = true;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int i, String s) {
                evaluatorReady = false;
            }
        });
    }

    private void startEvaluating(String content) {
        // evaluator is null when no engine was ever built, i.e. the audio permission was requested
        // and not yet granted.
        if (evaluator == null) {
            return;
        }

        // 去掉各种括号及其中的内容
        String reg = "(\\(.*?\\))?(\\[.*?\\])?(\\{.*?\\})?(（.*?）)?";
        // A null content makes matcher throw; the exception is printed and the content is passed
        // on unchanged.
        try {
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(content);
            content = m.replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //评测模式
        evaluationConfig.setCoreType(4); //评测内核类型
        evaluator.evaluate(content, new EvalCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onResult(EvalResponse response) {
                // Results go to onEvaluatingResult, which checks the minimum time and builds the
                // page's JSON.
                onEvaluatingResult(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures skip the minimum-time check and go straight to
                // evaluatingResultCompletion with ret 0 and the engine's message.
                dismissLoading();
                sendJsMessage(evaluatingInfo.getEvaluatingResultCompletion(), false, errorMessage);
            }
        });
    }

    /**
     * Used by evaluatingStopRecord to end the current evaluation; without an engine it does
     * nothing.
     */
    private void clearImageCache() {
        if (evaluator != null) {
            evaluator.stop();  //停止评测
        }
    }

    /**
     * Rejects results shorter than minTime seconds: minTime 3 needs recordedTime of at least 3000
     * ms, so 2000 sends ret 0 with 录音时间太短. Otherwise the reply JSON is built on a background task
     * and sent to evaluatingResultCompletion after the loading is hidden.
     */
    private void onEvaluatingResult(final EvalResponse response) {
        if (recordedTime < evaluatingInfo.getMinTime() * 1000) {
            showMessage(ToastType.ERROR, "录音时间太短");
            sendJsMessage(evaluatingInfo.getEvaluatingResultCompletion(), false, "录音时间太短");
            return;
        }

        // A null response only adds a toast here; buildResultJson turns it into ret 0.
        if (response == null) {
            showMessage(ToastType.ERROR, "评测失败");
        }

        showLoading(getString(R.string.homework_check_and_score), false);

        TaskExecutor.getInstance().execute(new BackgroundTask<String>() {
            @Override
            public void onPostExecute(String resultJson) {
                sendResultToJs(resultJson);
            }

            @Override
            public String doInBackground() {
                return buildResultJson();
            }

            // Code 1 means success: ret 1 with the overall score, the audio path and the time as
            // wavetime divided by 1000 (5000 gives 5), plus the raw JSON when
            // evaluatingToConfigure asked for it. Any other code sends ret 0 with the engine's
            // message for that code.
            public String buildResultJson() {
                JSONObject jsonResult = new JSONObject();
                if (response != null) {
                    if (response.getCode() == 1) {
                        ChnEvalResult result = response.getChnResult();

                        jsonResult.put(RET_KEY, 1);
                        jsonResult.put("msg", "成功");
                        jsonResult.put("evaluatingScore", result.getOverall()); //评测得分
                        jsonResult.put("filename", response.getAudioPath()); //语音文件
                        jsonResult.put("time", result.getWavetime() / 1000L); //时长

                        if (returnEvaluatingResultDic) {
                            jsonResult.put("evaluatingResutDic", response.getJson());
                        }
                    } else {
                        String errorMsg = evaluator.getErrorMessage(response.getCode());

                        jsonResult.put(RET_KEY, 0);
                        jsonResult.put("msg", errorMsg);
                    }
                } else {
                    jsonResult.put(RET_KEY, 0);
                    jsonResult.put("msg", "评测失败");
                }

                return JSON.toJSONString(jsonResult);
            }

            public void sendResultToJs(String resultJson) {
                dismissLoading();
                callJavascript(evaluatingInfo.getEvaluatingResultCompletion(), resultJson);
            }
        });
    }

    /**
     * The shared AudioPlayer and its callback are set up on first use; when playback finishes, the
     * page's completion function is called with 1.
     */
    private void playAudio(String filePath, final String completion) {
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer.getInstance();
            audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
                @Override
                public void onTick(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onProgress(int progress, int duration) {

                }

                @Override
                public void onFinished() {
                    callJavascript(completion, "1");
                }
            });
        }

        audioPlayer.play(filePath);
    }

    /**
     * Stops and releases playback when a player exists; the handler replies success either way.
     */
    private void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    /**
     * Uploads the single file as UploadType.FILE under the user's school code and id; the reply
     * goes through FileUploadCallback.
     */
    private void uploadFile(String filename, CallBackFunction jsCallback) {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filename);

        fileUploader.uploadAvatarImages(className, UploadType.FILE, filePaths, userInfo.getSchoolCode(), userInfo.getUserId(), "", new FileUploadCallback(jsCallback));
    }

    /**
     * The second argument is the tick interval, not a minimum. An existing timer is restarted with
     * its original durations; a new one is made only after stopRecordTimer cleared the field.
     */
    private void startRecordTimer(long maxTime, long minTime) {
        if (recordTimer == null) {
            recordTimer = new RecordCountDownTimer(maxTime, minTime);
        }
        recordTimer.start();
    }

    /**
     * Cancels and drops the timer, so onFinish does not fire and the next start builds one with
     * the new maxTime.
     */
    private void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /**
     * Carries the bridge callback of evaluatingStartSaveFile; both outcomes hide the loading and
     * answer that callback.
     */
    private class FileUploadCallback extends UploadCallback<ApiResult<List<String>>> {
        private CallBackFunction callback;

        public FileUploadCallback(CallBackFunction jsCallback) {
            callback = jsCallback;
        }

        @Override
        public void onProgress(long progress, long total) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(ApiResult<List<String>> response) {
            onUploadSuccess(response);
        }

        @Override
        public void onFailure(int i, String error, String message) {
            // A failure shows a toast and replies ret 0, both with 文件上传失败 followed by the server
            // message.
            dismissLoading();
            showToast("文件上传失败:" + message);

            JSONObject result = new JSONObject();
            result.put(RET_KEY, 0);
            result.put("msg", "文件上传失败:" + message);
            callback.onCallBack(JSON.toJSONString(result));
        }

        public void onUploadSuccess(ApiResult<List<String>> response) {
            dismissLoading();

            // The first returned URL is the file's; a null or empty list gives an empty url while
            // ret stays 1.
            List<String> urls = response.getValue();
            String fileUrl = "";
            if (urls != null && urls.size() > 0) {
                fileUrl = urls.get(0);
            }

            JSONObject data = new JSONObject();
            data.put(RET_KEY, 1);
            data.put("msg", "文件上传成功");
            data.put("url", fileUrl);

            callback.onCallBack(JSON.toJSONString(data));
        }
    }

    /**
     * Tracks the elapsed recording time for the minimum check, and tells the page when maxTime is
     * reached.
     */
    private class RecordCountDownTimer extends BaseCountDownTimer {

        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Notifies maxTimeStopRecordCompletion with ret 1 and the message 超时开始评测; the engine
            // itself is not stopped here.
            sendJsMessage(evaluatingInfo.getMaxTimeStopRecordCompletion(), true, "超时开始评测");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed ms is maxTime in ms minus what is left: maxTime 60 with 45000 left gives
            // 15000.
            recordedTime = evaluatingInfo.getMaxTime() * 1000 - millisUntilFinished;
        }
    }
}

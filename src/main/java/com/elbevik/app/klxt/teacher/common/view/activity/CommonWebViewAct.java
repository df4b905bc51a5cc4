/*
 * Hosts a web page on top of the shared web view activity and adds a JS bridge through which the
 * page can pick, compress and upload images. The page calls the selectImage handler with a JSON
 * argument. The activity stores the requested count and the name of a JS function, opens the photo
 * selector, compresses the returned images, uploads them, and then calls the stored function with
 * the uploaded paths. imageCount, uploadFunction and returnType are state shared between that
 * bridge call and the later result callbacks, so a second selectImage call made before an upload
 * ends replaces the function name. The activity also sends page-view analytics, shows a no-network
 * error view with retry, and wires the close and back buttons.
 */
package com.elbevik.app.klxt.teacher.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.klxt.teacher.base.BaseApplication;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.library.base.BaseCommonWebViewAct;
import com.elbevik.app.library.image.compress.ImageCompressor;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CommonWebViewAct extends BaseCommonWebViewAct {

    protected ProgressFrameLayout progressLayout;
    protected TextView finishButton;
    protected TextView backButton2;
    protected String umengEvent;
    /**
     * Must match the name listed in getWhiteListString.
     */
    private final String selectImageHandlerName = "selectImage";
    private CommonApi dataManager;
    private int imageCount;
    /**
     * JS function name taken from the uploadImageFuc key; callbackWithImages calls it, and it
     * stays null until a selectImage request has arrived.
     */
    private String uploadFunction;
    private int returnType;
    /**
     * Collects every original and compressed path recorded on this screen across uploads; only
     * clearImageCache empties it, after passing it to CoreDataLauncher.syncBasicData.
     */
    private HashSet<String> imagePaths = new HashSet<>();
    /**
     * Intent key for the analytics page name; when it is absent or empty, onResume and onPause
     * send no page events.
     */
    public static final String EXTRA_UMENG_EVENT = "extra.umengEvent";

    /** 显示关闭的UI */
    public static final String EXTRA_IS_SHOW_CLOSE = "extra.isshowClose";

    /**
     * 启动显示加载动画的web
     *
     * @param webUrl url
     */
    public static void start4(Activity from, String webUrl, String webTitle, boolean useJS,
                              boolean immersionBarEnable) {
        // EXTRA_IS_SHOW_CLOSE is not put here, so initData falls back to true and the close button
        // is visible.
        Intent intent = new Intent(from, CommonWebViewAct.class);
        intent.putExtra("extra.webUrl", webUrl);
        intent.putExtra("extra.webTitle", webTitle);
        intent.putExtra("extra.progress", useJS);
        intent.putExtra("extra.isAutoGetTitle", immersionBarEnable);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies white status and navigation bars with dark icons after the base setup has run.
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_act_common_webview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.instance.unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Looked up before super.initData, so these fields are already set if the base setup calls
        // overridden hooks that use them, such as initView or onUrlLoading.
        finishButton = (TextView) findViewById(R.id.tv_finish);
        backButton2 = (TextView) findViewById(R.id.tv_back);
        progressLayout = (ProgressFrameLayout) findViewById(R.id.refresh_content);

        super.initData(savedInstanceState);

        dataManager = CommonApi.getInstance();
        // The base back button is hidden in favour of this layout's tv_back, whose click calls
        // goBack in initView.
        backButton.setVisibility(View.GONE);
        backButton2.setVisibility(View.VISIBLE);
        umengEvent = getIntent().getStringExtra(EXTRA_UMENG_EVENT);
        // Defaults to true, so callers that do not pass the extra get a visible close button.
        boolean isShowClose = getIntent().getBooleanExtra(EXTRA_IS_SHOW_CLOSE, true);
        finishButton.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        registerSelectImageHandler();
        // popBoard lets the page close this activity; its data and callback are ignored.
        webView.registerHandler("popBoard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });
    }

    /**
     * 打开图片选择回调
     */
    private void registerSelectImageHandler() {
        webView.registerHandler(selectImageHandlerName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Expects JSON such as
                    // {"imageCount":3,"uploadImageFuc":"onUpload","returnType":0}, and missing
                    // numeric keys read as 0. A null or malformed payload ends in an exception
                    // that is only logged, so no selector opens and the page gets no reply.
                    JSONObject obj = JSONObject.parseObject(data);
                    imageCount = obj.getIntValue("imageCount");
                    uploadFunction = obj.getString("uploadImageFuc");
                    returnType = obj.getIntValue("returnType");
                    openPhotoSelector(imageCount);
                } catch (Exception e) {
                    Log.d(className, Log.getStackTraceString(e));
                }
            }
        });
    }

    private void openPhotoSelector(int count) {
        Intent intent = new Intent(this, AppPhotoSelectorAct.class);
        // 是否显示照相机
        intent.putExtra("show_camera", true);
        // 选择模式
        intent.putExtra("select_count_mode", count == 1 ? 0 : 1);
        // 最大选择图片数量
        intent.putExtra("max_select_count", count);
        // 是否进行编辑
        intent.putExtra("edit_image", false);
        intent.putExtra("extra.imageRootDir", "medias/image/temp/");
        // 是否显示原图选项
        intent.putExtra("select_show_original", false);
        intent.putExtra("extra_enable_compress", true);
        intent.putExtra("edit_show_clip", false);
        intent.putExtra("extra_edit_clip_crop_x", 1.0f);
        intent.putExtra("extra_edit_clip_crop_y", 1.0f);
        intent.putExtra("extra.imageCompressDir", "medias/image/temp/");
        // Request code 4 is the case handled in onActivityResult, so the two must change together.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data return here, before they reach the share SDK or the switch.
        if (data == null) return;
        // Results for every request code go to the share SDK, but only once the user has agreed,
        // the same test that gates the analytics calls.
        if (UserInfoStore.isUserAgreed()) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 4://拍照或从相册选择照片
                // The selector returns its picks as a serialized list under select_result2; a
                // missing or empty list uploads nothing.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("select_result2");
                if (images != null && images.size() > 0) {
                    // The current user's school code and user id are sent with the upload.
                    UserInfo infoBean = UserInfoStore.getUserInfo(context);
                    uploadImages(images, infoBean.getSchoolCode(), infoBean.getUserId());
                }
                break;

        }
    }

    /**
     * 上传图片
     */
    public void uploadImages(final ArrayList<ImageItem> images, final String schoolCode, final String userId) {
        if (images == null || images.size() == 0) return;
        // Local list of paths to upload; it hides the imagePaths field, which instead receives
        // what recordImagePaths adds.
        final List<String> imagePaths = new ArrayList<>();
        final ArrayList<String> photos = new ArrayList<>();
        for (ImageItem imageItem : images) {
            photos.add(imageItem.getPath());
        }
        // Shown before compression and dismissed in both compressor callbacks; the upload callback
        // then shows its own text.
        showCancelableLoading(getString(R.string.common_image_compressing)); // 显示压缩框。
        ImageCompressor.with(this, AppConfig.getAppDirPath(CommonWebViewAct.this, "medias/image/temp/"))
                .load(photos)
                .launch(new ImageCompressor.CompressListener() {
                    @Override
                    public void onSuccess(List<File> filelist) {
                        // 压缩成功回调
                        dismissLoading(); // 隐藏压缩框。
                        for (ImageItem imageItem : images) {
                            try {
                                // Pairs each item with the compressed file at its own index, so
                                // with three images the third item takes filelist.get(2). If the
                                // list is shorter, get throws, and that item is logged, gets no
                                // compressed path and is left out of the upload.
                                imageItem.setCompressPath(filelist.get(images.indexOf(imageItem)).getPath());
                                imagePaths.add(filelist.get(images.indexOf(imageItem)).getPath());
                            } catch (Exception e) {
                                Log.d(className, Log.getStackTraceString(e));
                            }
                        }
                        // Original and compressed paths are recorded in the field set before the
                        // upload starts.
                        recordImagePaths(images);
                        dataManager.uploadAvatarImages(className, UploadType.DEFUALT, imagePaths, schoolCode, userId, "",
                                new ImageUploadCallback());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 失败回调
                        Log.e(className, Log.getStackTraceString(e));
                        dismissLoading(); // 隐藏压缩框。
                        // When compression fails, the original picked files are uploaded instead.
                        imagePaths.addAll(photos);
                        recordImagePaths(images);
                        dataManager.uploadAvatarImages(className, UploadType.DEFUALT, imagePaths, schoolCode, userId, "",
                                new ImageUploadCallback());
                    }
                });
    }

    /**
     * Turns the upload callbacks into loading and toast updates and, on success, passes the
     * returned paths to callbackWithImages.
     */
    class ImageUploadCallback extends UploadCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long soFarBytes, long totalBytes) {
            // Runs on each progress report and shows the submit text, replacing the compress text.
            showLoading(getString(R.string.common_submit_data_start), false);
        }

        @Override
        public void onFailure(int errorCode, String message, String parameter) {
            dismissLoading();
            // An empty server message falls back to the generic failure text, and the page
            // function is not called on failure.
            if (StringUtils.isEmpty(parameter)) {
                parameter = getString(R.string.common_submit_data_failure);
            }

            showMessage(ToastUtil.ToastType.ERROR, parameter);
        }

        @Override
        public void onResponse(Object response) {
            // Assumes the response is an ApiResult holding a list of path strings.
            handleUploadResult((ApiResult<List<String>>) response);
        }

        public void handleUploadResult(ApiResult<List<String>> value) {
            // dismissLoading runs first, so the dialog closes even if a null result then throws;
            // the exception is printed and the page gets no callback.
            try {
                dismissLoading();
                List<String> paths = value.getValue();
                callbackWithImages(paths);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片上传js回调
     */
    public void callbackWithImages(List<String> paths) {
        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.homework_upload_success));
        // For paths ["a.jpg"], the function named by uploadFunction receives an object with ret 1
        // and image ["a.jpg"].
        JSONObject arg = new JSONObject();
        arg.put("ret", 1);
        // Going through a JSON string puts the paths in as a JSON array.
        JSONArray array = JSONArray.parseArray(JSON.toJSONString(paths));
        arg.put("image", array);
        // The argument's JSON text is placed into a javascript: URL, calling the function stored
        // by the last selectImage request.
        webView.loadUrl("javascript:" + uploadFunction + "(" + arg + ")");
    }

    private void recordImagePaths(ArrayList<ImageItem> images) {
        // Adds each original path and any non-empty compressed path; the set keeps only one copy
        // of a path recorded twice.
        if (images != null && images.size() > 0) {
            for (ImageItem item : images) {
                imagePaths.add(item.getPath());
                if (!TextUtils.isEmpty(item.getCompressPath())) {
                    imagePaths.add(item.getCompressPath());
                }
            }
        }
    }



    private void clearImageCache() {
        // Hands every recorded path to CoreDataLauncher.syncBasicData, then empties the set.
        CoreDataLauncher.syncBasicData(CommonWebViewAct.this, imagePaths);
        if (imagePaths != null) imagePaths.clear();
    }

    @Override
    protected void initView() {
        super.initView();
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored on both buttons; close finishes at once, while
                // back calls goBack.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                goBack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs only when an event name was passed and the user has agreed; onPause uses
        // the same test, so start and end calls pair up.
        if (!StringUtils.isEmpty(umengEvent) && UserInfoStore.isUserAgreed()) {
            MobclickAgent.onPageStart(umengEvent);
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!StringUtils.isEmpty(umengEvent) && UserInfoStore.isUserAgreed()) {
            MobclickAgent.onPageEnd(umengEvent);
        }
    }

    @Override
    protected void onLoadFailed() {
        // Only the no-network case shows an error view; other load failures leave the layout as it
        // is.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            progressLayout.showError(R.drawable.common_ic_no_network,
                    getString(R.string.common_network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry hides the error view and reloads even if the network is still
                            // down.
                            progressLayout.showContent();

                            loadPage();
                        }
                    });
        }
    }

    @Override
    protected void onUrlLoading(WebView view, String url) {
        super.onUrlLoading(view, url);
        // Every new navigation restores the content view, clearing an earlier error view.
        progressLayout.showContent();
    }

    @Override
    protected void updateTitle(WebView view, String title) {
        super.updateTitle(view, title);
        // When the current URL contains the reported title, the title bar shows a fixed string
        // instead.
        if (!StringUtils.isEmpty(view.getUrl()) && view.getUrl().contains(title)) {
            titleView.setText("\u5feb\u4e50\u5b66\u5802");
        }
    }

    @Override
    protected String getWhiteListString() {
        // Pipe-separated names of the two bridge handlers registered in initData, with a trailing
        // pipe.
        return "selectImage|popBoard|";
    }

    protected void showMessage(ToastUtil.ToastType type, String message) {
        ToastUtil.showToast(this, type, message);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        // Always false, so no permission is reported as needing a rationale.
        return false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog, which is sent with request code
        // 16061.
        if (perms != null && perms.size() > 0) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                showSettingsDialog(UiUtil.buildPermissionSummary(context, perms), 16061);
            }
        }
    }

    @Override
    protected void showSettingsDialog(String permissionSummary, int requestCode) {
        // Builds the dialog from string resources and passes the request code through unchanged.
        new AppSettingsDialog.Builder(this)
                .setRationale(permissionSummary)
                .setTitle(getString(R.string.permission_deny_again_title))
                .setPositiveButton(getString(R.string.permission_deny_again_positive))
                .setNegativeButton(getString(R.string.permission_deny_again_nagative))
                .setRequestCode(requestCode)
                .build()
                .show();
    }


    protected void initViews() {
        ImmersionBar.with(this).fitsSystemWindows(true).navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white).statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white).keyboardEnable(true)
                .init();
    }

}

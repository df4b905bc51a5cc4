/*
 * Shows the homework-assigning screen as a locally unpacked HTML package inside a bridged WebView,
 * and WorkWebPresenter does the work behind most bridge calls. launch packs the classes and
 * homework info as extras, and createPresenter reads them back. initData finds the WebView and
 * starts loading; initView then installs the clients and the named JavaScript handlers. The page
 * sets title-bar functions and tags through the presenter, and back presses and right-button
 * clicks call them back through callJs. Request code 4 links image picking to onActivityResult,
 * and code 9 links the storage permission to the share dialog.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elbevik.app.component.share.ShareManager;
import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.util.nativehtml.HtmlPackageLoader;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoSelectorAct;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.WebBridgeContract;
import com.elbevik.app.klxt.teacher.homework.presenter.WorkWebPresenter;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.h5webview.H5WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业页面
 */

public class KeHouWorkAct extends BaseAppActivity implements WebBridgeContract.WebBridgeView {

    /**
     * Extra keys shared by launch and createPresenter; renaming one side alone makes
     * createPresenter read null.
     */
    private static final String SELECTED_CLASS_KEY = "selected.class";
    private static final String HOMEWORK_LIST_KEY = "homework.list";

    /**
     * Both arguments are read back only in createPresenter, which hands them to the presenter
     * unchanged, null included.
     */
    public static void launch(Activity context, ArrayList<SelectClass> selectClass,
                              HomeWorkListInfo homeWorkInfo) {
        Intent intent = new Intent(context, KeHouWorkAct.class);
        intent.putExtra(SELECTED_CLASS_KEY, selectClass);
        intent.putExtra(HOMEWORK_LIST_KEY, homeWorkInfo);
        context.startActivity(intent);
    }

    /**
     * Filled from the layout by KeHouWorkAct_ViewBinding.
     */
    @BindView(R2.id.progress_bar)
    ProgressBar pgWebView;
    @BindView(R2.id.refresh_content)
    ProgressFrameLayout mProgressFrameLayout;

    /**
     * Has no binding annotation; initData looks it up, so it is null before that, and initView
     * relies on initData having run first.
     */
    BridgeWebView webView;

    /**
     * Set by KeHouWorkAct$$ARouter$$Autowired from ARouter; loadHomeWorkPage skips polling while
     * it is still null.
     */
    @Autowired
    public MainService mainService;

    /**
     * True once apiReady has been sent for the current page; onPageStarted clears it so each new
     * page gets its own call.
     */
    private boolean isApiReady = false;
    /**
     * Read from MmkvSettings in createPresenter; passed to the presenter's getUserInfo and used to
     * gate the share credit in showShareDialog.
     */
    private boolean isHeadTeacher;
    private UserInfo userInfo;

    /**
     * The presenter comes from createPresenter, which also fills isHeadTeacher and userInfo as a
     * side effect.
     */
    @Override
    public MvpBase.Presenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_common_webview;
    }

    /**
     * Injection must come before loadHomeWorkPage so that mainService exists for polling. The
     * WebView must be found and configured before any page is loaded into it.
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        RouterInjector.inject(this);
        webView = (BridgeWebView) findViewById(R.id.bridge_webview);
        UiUtil.configWebView(context, webView);
        // This default title is also what showTitle falls back to when the page sends an empty
        // title.
        titleBar.setTitleText(getString(R.string.common_tab_zy));
        loadHomeWorkPage();
    }

    @Override
    protected void initView() {
        super.initView();
        // The handler names go to H5WebViewClient together with two empty arrays; they are the
        // same fourteen names registered further down.
        webView.setWebViewClient(new H5WebViewClient(webView, getJsHandlerNames(), getEmptyStringArray(), getEmptyIntArray()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag here lets onPageFinished send apiReady once for the new page;
                // the presenter also clears its own per-page state.
                isApiReady = false;
                ((WorkWebPresenter) getPresenter()).resetPageState();
            }

            @Override
            public void onPageLoaded(WebView view, String url) {
                // Swaps any error or placeholder view back to the content as soon as the page
                // reports it has loaded.
                mProgressFrameLayout.showContent();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself failing covers it; a failed image or script does not.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Retry reruns the full load, including the network check and the package fetch.
                mProgressFrameLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHomeWorkPage();
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressFrameLayout.showContent();
                // js调用前端初始化方法
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    callJs("apiReady", "1");
                    isApiReady = true;
                } else {
                    if (!isApiReady) {
                        callJs("apiReady", "1");
                        isApiReady = true;
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides. Any lower value shows it again if it was hidden and sets
                // the progress, so the bar reappears for the next load.
                if (progress == 100) {
                    pgWebView.setVisibility(View.GONE);
                } else {
                    if (pgWebView.getVisibility() == View.GONE)
                        pgWebView.setVisibility(View.VISIBLE);
                    pgWebView.setProgress(progress);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Formatted as "timestamp   [LEVEL] message(source:line)", but only ERROR-level
                // lines reach logcat; other levels are built and then dropped.
                String log = DateUtil.getCurrentDate("yyyy-MM-dd-HH-mm-ss") + "   [" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")";
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.d(className, log);
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // 定义接收测代码
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).getUserInfo(data, isHeadTeacher, function);
            }
        });
        // Closes the screen without answering the page's callback.
        webView.registerHandler("popBoard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });

        webView.registerHandler("updateNavLeftBtn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).updateNavLeftBtn(data, function);
            }
        });

        webView.registerHandler("updateNavRightBtn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).updateNavRightBtn(data, function);
            }
        });

        webView.registerHandler("updateNavInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).updateNavInfo(data, function);
            }
        });

        webView.registerHandler("showAppHubTips", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).showAppHubTips(data, function);
            }
        });
        // Dismisses any loading indicator and replies true to the page.
        webView.registerHandler("hiddenAppHubTips", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(className, "hiddenAppHubTips" + data);
                dismissLoading();
                ((WorkWebPresenter) getPresenter()).replyResult(function, true);
            }
        });
        webView.registerHandler("appHttpApi", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).appHttpApi(data, function);
            }
        });

        webView.registerHandler("getSelectSendClass", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).getSelectSendClass(data, function);
            }
        });
        webView.registerHandler("selectImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).selectImage(data, function);
            }
        });
        webView.registerHandler("getHomeWorkInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).getHomeWorkInfo(data, function);
            }
        });
        // successTag 1 opens the homework list and closes this screen; 0 shows a send-failure
        // toast and stays; 2 only closes; any other value does nothing.
        webView.registerHandler("SendHomeWorkSuccessJump", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Non-JSON data, or a missing successTag (a null Integer being unboxed),
                    // throws here and ends in the catch, which only logs.
                    int successTag = JSONObject.parseObject(data).getInteger("successTag");
                    if (successTag == 1) {
                        HomeWorkListAct.start(KeHouWorkAct.this, true);
                        // 销毁与自己的栈
                        finish();
                    } else if (successTag == 0) {
                        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_send_data_failure));
                    } else if (successTag == 2) {
                        // 销毁与自己的栈
                        finish();
                    }
                } catch (Exception e) {
                    Log.d(className, Log.getStackTraceString(e));
                }
            }
        });
        webView.registerHandler("lookBigPicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).lookBigPicture(data, function);
            }
        });
        // Only acknowledges with true; nothing native changes.
        webView.registerHandler("updateWebViewBounces", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((WorkWebPresenter) getPresenter()).replyResult(function, true);
            }
        });
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        // The left button shares handleBack with the hardware back key.
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                handleBack();
            }

            @Override
            public void onClickRightCtv() {
                // The tag "1000" starts the storage permission request, which reaches
                // showShareDialog through onPermissionsGranted. Any other tag calls the
                // page-registered function with the tag as its argument and then clears it, so a
                // second click does nothing until the page registers one again.
                if (!TextUtils.isEmpty(((WorkWebPresenter) getPresenter()).getRightNavTag()) && "1000".equals(((WorkWebPresenter) getPresenter()).getRightNavTag())) {
                    requestStoragePermission();
                } else {
                    if (!StringUtils.isEmpty(((WorkWebPresenter) getPresenter()).getRightNavFunc())) {
                        callJs(((WorkWebPresenter) getPresenter()).getRightNavFunc(), ((WorkWebPresenter) getPresenter()).getRightNavTag());
                        ((WorkWebPresenter) getPresenter()).resetRightNav();
                    }
                }
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }
        });
    }

    /**
     * There are three outcomes: no network shows a retry error, a failed package load shows the
     * same error, and a good load opens one of two local pages.
     */
    private void loadHomeWorkPage() {
        if (!DisplayUtil.isNetworkAvailable(context)) {
            mProgressFrameLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadHomeWorkPage();
                }
            });
            return;
        }

        // Every call that passes the network check, retries included, calls startHomeworkPolling
        // again.
        if (mainService != null) {
            mainService.startHomeworkPolling(context);
        }

        // Fetches the HTML package from a version-file URL and a zip URL template, keyed by this
        // screen's name. The callbacks show a cancelable loading state at the start and replace it
        // with the page or an error at the end.
        com.elbevik.app.klxt.teacher.common.util.nativehtml.HtmlPackageLoader.getInstance(this).loadHtml(
                "http://interface.homework.example/api/native/teacherAfterClassHomework/ver.txt%s",
                "http://interface.homework.example/api/native/teacherAfterClassHomework/v%d.zip",
                "KeHouWorkAct",
                new HtmlPackageLoader.LoadCallback() {
                    @Override
                    public void onPrepared() {
                        showCancelableLoading(getString(R.string.common_load_data_start));
                    }

                    @Override
                    public void onLoaded(File file, boolean isOk) {
                        dismissLoading();
                        if (isOk) {
                            if (!TextUtils.isEmpty(file.getPath())) {
                                Log.d(className, "file:" + file.getPath() + ",isOk:" + isOk);
                            }
                            if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                                // Existing homework opens the kh-check page, otherwise the
                                // kh-arrange page; both sit under the unpacked package directory.
                                if (((WorkWebPresenter) getPresenter()).hasHomeWork()) {
                                    webView.loadUrl("file://" + file.getAbsolutePath() + "/kh-check/index.html");
                                } else {
                                    webView.loadUrl("file://" + file.getAbsolutePath() + "/kh-arrange/index.html");
                                }
                            }
                        } else {
                            mProgressFrameLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadHomeWorkPage();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Joins the names with pipes and splits them back; the regex escapes the pipe because a bare
     * "|" would split between every character.
     */
    private String[] getJsHandlerNames() {
        String names = "getUserInfo" + "|" +
                "popBoard" + "|" +
                "updateNavLeftBtn" + "|" +
                "updateNavRightBtn" + "|" +
                "updateNavInfo" + "|" +
                "showAppHubTips" + "|" +
                "hiddenAppHubTips" + "|" +
                "appHttpApi" + "|" +
                "getSelectSendClass" + "|" +
                "selectImage" + "|" +
                "getHomeWorkInfo" + "|" +
                "SendHomeWorkSuccessJump" + "|" +
                "lookBigPicture" + "|" +
                "updateWebViewBounces";
        return names.split("\\|");
    }

    private int[] getEmptyIntArray() {
        return new int[0];
    }

    private String[] getEmptyStringArray() {
        return new String[0];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to the share SDK first, for every request code and result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 4 matches startSelectImage; a cancelled picker or null data leaves the
                // presenter untouched.
                case 4: {
                    // 图片选择结果
                    if (data != null) {
                        ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getSerializableExtra("select_result2");
                        ((WorkWebPresenter) getPresenter()).previewImages(imageList);
                    }
                }
                break;
            }
        }
    }

    /**
     * Casts the two extras set in launch; missing extras come back as null. It also caches
     * isHeadTeacher and userInfo, which showShareDialog later uses.
     */
    public WorkWebPresenter createPresenter() {
        ArrayList<SelectClass> selectClasses = (ArrayList<SelectClass>) getIntent().getSerializableExtra(SELECTED_CLASS_KEY);
        HomeWorkListInfo homeWorkInfo = (HomeWorkListInfo) getIntent().getSerializableExtra(HOMEWORK_LIST_KEY);
        isHeadTeacher = MmkvSettings.isConfigOpen(context);
        userInfo = UserInfoStore.getUserInfo(context);
        return new WorkWebPresenter(this, context, selectClasses, homeWorkInfo);
    }

    /**
     * An empty message hides the right button. The share label shows the button with a share icon
     * instead of text, and any other message becomes the button's text.
     */
    @Override
    public void setNavRightButton(String message) {
        // titlebar右边tv显示
        if (StringUtils.isEmpty(message)) {
            titleBar.hiddenRightCtv();
        } else {
            if ("分享".equals(message)) {
                titleBar.showRightCtv();
                titleBar.setRightDrawable(AgreementTextUtils.getDrawable(context, R.drawable.homework_icon_share_black));
            } else {
                titleBar.setRightText(message);
            }
        }
    }

    @Override
    public void showTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            titleBar.setTitleText(getString(R.string.common_tab_zy));
        } else {
            titleBar.setTitleText(title);
        }
    }

    /**
     * count caps how many images can be picked. The chosen list returns to onActivityResult under
     * request code 4 with the key "select_result2".
     */
    @Override
    public void startSelectImage(int count) {
        Intent intent = new Intent(this, AppPhotoSelectorAct.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", count);
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("edit_image", true);
        intent.putExtra("extra.imageRootDir", "medias/image/temp/");
        intent.putExtra("edit_show_clip", false);
        // 关闭自定义压缩
        intent.putExtra("extra_enable_compress", false);
        intent.putExtra("select_show_original", false);
        intent.putExtra("extra.imageCompressDir", "medias/image/temp/");
        startActivityForResult(intent, 4);
    }

    /**
     * Builds "javascript:tag(data);", or "javascript:tag();" when data is null, inserting data's
     * string form unquoted, so callJs("apiReady", "1") runs apiReady(1). It is posted to the UI
     * thread because WebView calls must run there, and failures are only logged.
     */
    @Override
    public void callJs(final String tag, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data == null) {
                        webView.loadUrl("javascript:" + tag + "();");
                    } else {
                        webView.loadUrl("javascript:" + tag + "(" + data + ");");
                    }
                } catch (Exception e) {
                    Log.d(className, Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public void showImages(ArrayList<String> urls, int position) {
        AppPhotoViewAct.start(this, urls, position);
    }

    @Override
    public void showCreditCount(CreditAndCount creditAndCount) {
        // Shows the credit and daily count from the presenter's result in a dialog.
        final ActivityIntegralDialog dialog = ActivityIntegralDialog.newInstance(R.drawable.common_share_success, creditAndCount.getCredit(), creditAndCount.getDaycount());
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the base class finishes destroying the activity.
        ClickUtil.destroyWebView(this, webView);
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Code 9 comes from requestStoragePermission; the share dialog opens only when at least as
        // many permissions were granted as STORAGE_PERMISSIONS lists.
        if (requestCode == 9 && perms.size() >= PermissionConstants.STORAGE_PERMISSIONS.length) {
            showShareDialog();
        }
    }

    private void showShareDialog() {
        final ShareContent content = new ShareContent();
        // userInfo is set in createPresenter and supplies the name in the share title.
        content.setTitle(getString(R.string.homework_share_title, userInfo.getTrueName()));
        content.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elbevik.magiccube");
        content.setText(getString(R.string.homework_share_content));

        final ShareManager share = new ShareManager();
        share.setActivity(KeHouWorkAct.this).setContent(content).setListener(new ShareListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_share_success));
                // Non-head teachers get only the toast.
                if (!isHeadTeacher) {
                    return;
                }
                int totalCount = CheckDetailStatistics.getDefaultSendCount(context);
                int todayCount = CheckDetailStatistics.getSendCount(context, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"));
                if (totalCount > 0) {
                    // With a positive total this is the same as todayCount != 0. For totalCount 3
                    // and todayCount 1, 2 != 3, so 4 credits are added; for todayCount 0, 3 == 3
                    // and nothing is added.
                    if (totalCount - todayCount != totalCount) {
                        ((WorkWebPresenter) getPresenter()).addCredit(4);
                    }
                }
            }

            @Override
            public void onError(SharePlatform platform) {
                showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_share_fail));
            }

            @Override
            public void onCancel(SharePlatform platform) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_share_cancel));
            }

            @Override
            public void onProgress(int progress) {
                share.share(progress);
            }
        }).show();
    }

    private void requestStoragePermission() {
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage), 9, PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * If the page registered a left-button function, calls it with its tag and clears it, so this
     * press stays on the screen and the next one finishes unless the page registers again.
     * Otherwise it finishes.
     */
    private void handleBack() {
        if (!StringUtils.isEmpty(((WorkWebPresenter) getPresenter()).getLeftNavFunc())) {
            callJs(((WorkWebPresenter) getPresenter()).getLeftNavFunc(), ((WorkWebPresenter) getPresenter()).getLeftNavTag());
            ((WorkWebPresenter) getPresenter()).resetLeftNav();
        } else {
            finish();
        }
    }
}

/*
 * Deprecated full-screen web page activity. launch packs URL, title and display flags into an
 * Intent; initData reads them back and prepares views and the WebView, initView wires the header
 * buttons and the WebViewClient and WebChromeClient, and loadData loads the page. Events from both
 * clients flow into overridable hooks such as onPageStart, onUrlLoading, onLoadFailed, onLoadError
 * and updateTitle. App-store links and tel: links are handed to other apps instead of being
 * loaded. Subclasses adjust filtering through the white-list, black-list and integer-filter
 * getters.
 */
package com.elbevik.app.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.elbevik.app.library.support.R;
import com.elbevik.app.library.support.web.WebViewHelper;
import com.elbevik.app.library.support.util.ActivityUtil;
import com.elbevik.app.library.support.util.BitmapUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.h5webview.H5WebViewClient;

/**
 * 功能：通用webview
 */
@Deprecated
public class BaseCommonWebViewAct extends BaseActivity {
    /**
     * Intent extra keys written by launch and read in initData, whose defaults are progress shown,
     * right button hidden and title auto-updated.
     */
    public static final String EXTRA_WEB_TITLE = "extra.webTitle";
    public static final String EXTRA_WEB_URL = "extra.webUrl";
    public static final String EXTRA_PROGRESS = "extra.progress";
    public static final String EXTRA_IS_RIGHT = "extra.isright";
    public static final String EXTRA_IS_AUTO_GET_TITLE = "extra.isAutoGetTitle";

    protected View relativeLayout;
    protected ImageButton backButton;
    protected TextView titleView;
    protected Button rightButton;
    /**
     * Assigned in initViews during onCreate, together with the other view fields.
     */
    protected BridgeWebView webView;
    protected String webUrl;
    protected String webTitle;
    /**
     * These initial values apply only until initData overwrites them from the Intent.
     */
    protected boolean showProgress = true;
    protected boolean showRightButton = false;
    protected boolean autoGetTitle = true;
    protected ProgressBar progressBar;
    protected WebViewHelper webHelper;

    public static void start(Activity activity, String url, String title, boolean isRight,
                             boolean showProgress) {
        // start always passes true for isAutoGetTitle, so the page's own title replaces the given
        // one once it arrives.
        launch(activity, url, title, isRight, showProgress, true);
    }

    public static void launch(Activity activity, String url, String title, boolean isRight,
                              boolean showProgress,
                              boolean isAutoGetTitle) {
        // The Intent names this class explicitly, so launch never starts a subclass.
        Intent intent = new Intent(activity, BaseCommonWebViewAct.class);
        intent.putExtra(BaseCommonWebViewAct.EXTRA_WEB_URL, url);
        intent.putExtra(BaseCommonWebViewAct.EXTRA_WEB_TITLE, title);
        intent.putExtra(BaseCommonWebViewAct.EXTRA_PROGRESS, showProgress);
        intent.putExtra(BaseCommonWebViewAct.EXTRA_IS_RIGHT, isRight);
        intent.putExtra(BaseCommonWebViewAct.EXTRA_IS_AUTO_GET_TITLE, isAutoGetTitle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_common_webview;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks web history and finishes only when there is none; super is not called
        // for this key, so the default back action does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            // Keeps the WebView's own resume and pause in step with the activity lifecycle.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // WebView cleanup runs before super.onDestroy, where BaseActivity dismisses the loading
        // dialog and the base unregisters the activity.
        ClickUtil.destroyWebView(this, webView);
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initViews must run before ClickUtil.initWebView and initWebConfig, which use the webView
        // field it assigns; since initData precedes initView, the views also exist when listeners
        // are attached.
        ActivityUtil.setupWindow(this);
        ActivityUtil.setStatusBarTransparent(this);
        initViews();
        ClickUtil.initWebView(webView);
        initWebConfig(); // 初始化Webview的相关配置
        // Extras are read after initWebConfig, so an override of initWebConfig still sees the
        // field defaults rather than the Intent values.
        webTitle = getIntent().getStringExtra(EXTRA_WEB_TITLE);
        webUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        showProgress = getIntent().getBooleanExtra(EXTRA_PROGRESS, true);
        showRightButton = getIntent().getBooleanExtra(EXTRA_IS_RIGHT, false);
        autoGetTitle = getIntent().getBooleanExtra(EXTRA_IS_AUTO_GET_TITLE, true);
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        if (showRightButton) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
        webHelper = new WebViewHelper();
        titleView.setText(webTitle);
        // JavaScript is enabled after ClickUtil.initWebView and initWebConfig, so it ends up on
        // regardless of what they set.
        webView.getSettings().setJavaScriptEnabled(true);
        titleView.setSelected(true);
    }


    @Override
    protected void initView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which ClickUtil.isFastClick returns true are dropped before the hook
                // runs.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                onBackClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                onRightClick(view);
            }
        });
        // The white list, black list and integer filter are computed once here and handed to the
        // client; later changes to the getters do not reach it.
        webView.setWebViewClient(new H5WebViewClient(webView, getWhiteList(), getBlackList(), getIntFilter()) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BaseCommonWebViewAct.this.onPageStart(view, url, favicon);
            }

            @Override
            public void onPageLoaded(WebView view, String url) {
                // The page finished without a main-frame failure.
                BaseCommonWebViewAct.this.onUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // super records a main-frame failure, so onPageLoaded is skipped for this page.
                super.onReceivedError(view, request, error);
                // For a main-frame failure, onLoadFailed runs before the more detailed onLoadError hook.
                if (request.isForMainFrame()) {
                    BaseCommonWebViewAct.this.onLoadFailed();
                }
                BaseCommonWebViewAct.this.onLoadError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On API levels above 19 the title is also read from view.getTitle() when the page
                // finishes, in addition to onReceivedTitle.
                if (Build.VERSION.SDK_INT > 19) {
                    // The page title replaces the header only when no title was passed or auto
                    // title is on; otherwise the passed title stays.
                    if (StringUtils.isEmpty(webTitle) || autoGetTitle)
                        updateTitle(view, view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For an app-store link, each &-separated part containing pkgname= yields the text
                // after it, the last such part winning; e.g. ...&pkgname=com.example.app gives
                // com.example.app. If that package is installed it is launched and this page
                // closes; otherwise, or with no package name, the URL opens in a browser. Either
                // way the WebView does not load it.
                if (isAppStoreUrl(url)) { // 判断是否是跳到应用宝的业务代码,是的话跳转应用宝
                    String pkgName = null;
                    String[] split = url.split("&");
                    for (String s : split) {
                        if (s.contains("pkgname=")) {
                            pkgName = s.substring(s.indexOf("pkgname=") + "pkgname=".length(), s.length());
                        }
                    }
                    if (!TextUtils.isEmpty(pkgName)) {
                        if (DisplayUtil.isAppInstalled(context, pkgName)) {
                            DisplayUtil.launchApp(context, pkgName);
                            finish();
                        } else {
                            DisplayUtil.openBrowser(context, url);
                        }
                    } else {
                        DisplayUtil.openBrowser(context, url);
                    }

                    return true;
                } else if (url.startsWith("tel:")) { // 拨打电话处理
                    // tel: links go to the system as ACTION_VIEW, which opens the dialer with the
                    // number filled in rather than placing the call.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    BaseCommonWebViewAct.this.startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops any page with a certificate error from loading,
                // with no option for the user to proceed.
                handler.cancel();// 证书有误时不加载
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Same title rule as onPageFinished; the field webView passed here is the view
                // this client is set on.
                if (StringUtils.isEmpty(webTitle) || autoGetTitle)
                    updateTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {// 输出日志到LogCat
                logConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                onCustomViewShown(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            /**
             * 经用户确认后授予网页请求的权限
             */
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    // A finishing activity denies at once; otherwise the request waits on a
                    // non-cancelable dialog listing the origin and each requested resource on its
                    // own line.
                    if (isFinishing()) {
                        request.deny();
                        return;
                    }
                    new AlertDialog.Builder(BaseCommonWebViewAct.this)
                            .setMessage(request.getOrigin() + " 请求使用以下权限：\n"
                                    + TextUtils.join("\n", request.getResources()))
                            .setCancelable(false)
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Grants every resource the page asked for; there is no
                                    // per-resource choice.
                                    request.grant(request.getResources());
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    request.deny();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                onPermissionCanceled(request);
            }

            @Override
            public Bitmap getDefaultVideoPoster() { // 定义视频默认海报
                // Supplies the bitmap the WebView shows in place of a video before it plays.
                return BitmapUtils.decodeResource(context, R.drawable.default_video_poster);
            }
        });
    }


    @Override
    protected void loadData() {
        loadPage();
    }

    /**
     * webview初始化配置
     */
    protected void initWebConfig() {
    }

    private void initViews() {
        relativeLayout = findViewById(R.id.relativeLayout);
        backButton = findViewById(R.id.ib_head_back);
        titleView = findViewById(R.id.tv_head_center_title);
        rightButton = findViewById(R.id.btn_head_right);
        webView = findViewById(R.id.bridge_webview);
        progressBar = findViewById(R.id.progress_bar);
    }

    protected void loadPage() {
        // Without network, or with an empty URL, onLoadFailed is called and nothing loads; an
        // app-store URL opens in a browser and this activity finishes without loading it.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            onLoadFailed();
        } else {
            if (!StringUtils.isEmpty(webUrl)) {
                if (isAppStoreUrl(webUrl)) {
                    DisplayUtil.openBrowser(context, webUrl);
                    finish();
                } else {
                    webView.loadUrl(webUrl);
                }
            } else {
                onLoadFailed();
            }
        }
    }

    /**
     * 判断这个地址是跳转应用宝的地址，是的话进行跳转
     *
     * @param uri 地址
     * @return
     */
    private boolean isAppStoreUrl(String uri) {
        // True only when both the app-store host text and pkgname= appear anywhere in the URL;
        // null or empty input gives false.
        if (!TextUtils.isEmpty(uri)) {
            if (uri.contains("a.app.qq.com") && uri.contains("pkgname=")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called for every load error, main-frame or not; for main-frame errors it comes after
     * onLoadFailed.
     */
    protected void onLoadError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    protected void onBackClick(View view) {
        // Hides the soft keyboard for the clicked view's window before navigating, so it does not
        // stay open over the previous page or after finish.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏虚拟键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        goBack();
    }

    protected void goBack() {
        // With history, e.g. page A then page B, the first back shows A and the next one finishes
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    protected void hideCustomView() {

    }

    protected void onCustomViewShown(View view, WebChromeClient.CustomViewCallback callback) {

    }

    protected void onPermissionCanceled(PermissionRequest request) {

    }

    protected void logConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            // Only ERROR-level messages are logged, at debug level under the subclass name,
            // formatted as timestamp, level, message and source:line.
            String consoleMsg = DateUtil.getCurrentDate("yyyy-MM-dd-HH-mm-ss") + "   [" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")";
            Log.d(className, consoleMsg);
        }
    }

    protected void updateTitle(WebView view, String title) {
        // A null or empty title keeps the current header text, so a page without a title does not
        // blank the title passed in the Intent.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    protected void updateProgress(WebView view, int newProgress) {
        if (showProgress) {
            // At 100 the bar is hidden; any lower value shows it again if hidden and sets the
            // progress, so the next page load brings it back. With showProgress false the bar is
            // never touched.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    protected void onPageStart(WebView view, String url, Bitmap favicon) {

    }

    protected String[] getWhiteList() {// 设置白名单
        // The string is split on literal | characters, e.g. "a.com|b.com" gives {"a.com",
        // "b.com"}; an empty string yields null rather than an empty array, and the client
        // receives that null.
        StringBuffer sBuffer = new StringBuffer();
        String whiteList = getWhiteListString();
        if (!TextUtils.isEmpty(whiteList)) {
            sBuffer.append(whiteList);
            String[] allWhiteList = sBuffer.toString().split("\\|");
            return allWhiteList;
        } else {
            return null;
        }
    }

    protected String[] getBlackList() {// 设置黑名单
        // Same rule as getWhiteList, applied to getBlackListString.
        StringBuffer sBuffer = new StringBuffer();
        String blackList = getBlackListString();
        if (!TextUtils.isEmpty(blackList)) {
            sBuffer.append(blackList);
            String[] allBlackList = sBuffer.toString().split("\\|");
            return allBlackList;
        } else {
            return null;
        }
    }

    protected int[] getIntFilter() {
        int[] allIntFilter = getIntFilterDefault();
        // Returns a copy, so the client gets its own array separate from the one
        // getIntFilterDefault returned.
        int[] ret = new int[allIntFilter.length];
        System.arraycopy(allIntFilter, 0, ret, 0, allIntFilter.length);
        return ret;
    }

    /**
     * With these defaults the white and black list getters return null and the integer filter is
     * empty; subclasses override them to configure H5WebViewClient.
     */
    protected String getWhiteListString() {
        return "";
    }

    protected String getBlackListString() {
        return "";
    }

    protected int[] getIntFilterDefault() {
        return new int[]{};
    }

    protected void onRightClick(View view) {

    }

    /**
     * Called from the client's onPageLoaded, once a page finishes without a main-frame failure.
     */
    protected void onUrlLoading(WebView view, String url) {

    }

    /**
     * Called when there is no network or no URL at load time, and for each main-frame load error;
     * empty by default.
     */
    protected void onLoadFailed() {

    }
}

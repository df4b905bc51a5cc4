/*
 * Tracks whether the current page's main frame failed and reports only successful loads through
 * onPageLoaded. onPageStarted clears the loadFailed flag, the two error callbacks set it for
 * main-frame errors whose code is not in intFilter, and onPageFinished reads it, so the flag
 * depends on the WebView calling them in that order for each page. The constructor hands the white
 * and black lists to the BridgeWebView, and shouldOverrideUrlLoading passes links with non-web
 * schemes to other apps through an intent.
 */
package com.elbevik.app.library.support.widget.h5webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * 功能：H5页面的WebViewClient，带JS桥的调用名单
 * <p>
 * Built with the page's {@link BridgeWebView} and three lists:
 * <ul>
 * <li>{@code whiteList}: names of the native bridge handlers the page may call ("selectImage",
 * "popBoard", ...). Null or empty: every registered handler.</li>
 * <li>{@code blackList}: names the page may never call as native handlers (e.g. the page's own
 * functions the app calls, such as "apiReady").</li>
 * <li>{@code intFilter}: error codes that do not count as a failed load: {@code WebViewClient.ERROR_*}
 * codes of main-frame load errors, or HTTP status codes of main-frame answers.</li>
 * </ul>
 * When a page finishes, {@link #onPageLoaded} runs unless its main frame failed (a load error, or an
 * HTTP status of 400 or more, whose code is not in {@code intFilter}). Subclasses overriding
 * onPageStarted, onPageFinished, onReceivedError or onReceivedHttpError call super so the bridge
 * script gets injected and failures are seen. Links with a scheme the WebView cannot load (weixin://,
 * intent://, market://, ...) are handed to an app that can open them.
 */
public abstract class H5WebViewClient extends BridgeWebViewClient {
    private static final String TAG = "H5WebViewClient";

    /**
     * Copied, so later changes to the caller's array don't alter filtering; null becomes an empty
     * array that filters nothing.
     */
    private final int[] intFilter;
    /**
     * One flag for the whole view: a failure stays recorded until the next onPageStarted.
     */
    private boolean loadFailed;

    public H5WebViewClient(BridgeWebView webView, String[] whiteList, String[] blackList, int[] intFilter) {
        super(webView);
        this.intFilter = intFilter == null ? new int[0] : intFilter.clone();
        if (webView != null) {
            webView.setHandlerFilter(whiteList, blackList);
        }
    }

    /** The page in {@code view} finished loading without a main-frame failure. */
    public abstract void onPageLoaded(WebView view, String url);

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!loadFailed) {
            onPageLoaded(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame()) {
            // Below API 23 the error's own code is not read and every main-frame error counts as
            // ERROR_UNKNOWN, so only ERROR_UNKNOWN in intFilter can excuse it.
            int code = (error != null && Build.VERSION.SDK_INT >= 23) ? error.getErrorCode() : ERROR_UNKNOWN;
            if (!isFiltered(code)) {
                loadFailed = true;
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request != null && request.isForMainFrame() && errorResponse != null) {
            int status = errorResponse.getStatusCode();
            // Only statuses of 400 or more count: a 404 fails the page unless intFilter holds 404,
            // while a 200 or 302 never does.
            if (status >= 400 && !isFiltered(status)) {
                loadFailed = true;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme, such as a relative one, is also left to the WebView.
        if (scheme == null || isWebScheme(scheme.toLowerCase())) {
            return false; // the WebView loads it
        }
        try {
            // intent: URLs are parsed into the intent they describe; any other scheme becomes a
            // VIEW intent for the whole URL.
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Adding BROWSABLE and clearing component and selector limit the launch to activities
            // that accept browser links, whatever target the page names.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Needed to start an activity from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException | SecurityException e) {
            Log.w(TAG, "no app for " + url);
        }
        // Returned even when no app could open the link, so the WebView never tries to load a
        // non-web scheme.
        return true;
    }

    /** True when {@code code} is in the intFilter list. */
    protected boolean isFiltered(int code) {
        // A linear scan over the copied array.
        for (int filtered : intFilter) {
            if (filtered == code) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWebScheme(String scheme) {
        // The caller lowercases the scheme, so HTTPS and https both match.
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")
                || scheme.equals("content");
    }
}

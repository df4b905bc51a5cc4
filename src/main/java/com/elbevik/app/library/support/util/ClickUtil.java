/*
 * Static view helpers that share one piece of state, lastClickTime, which isFastClick reads and
 * updates under the class lock, so one 500 ms window covers clicks from every page. The shape
 * methods turn colour resource ids into GradientDrawables, and getStateShapeDrawable pairs two of
 * them. The WebView pair sets up a web view's settings and later tears it down.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Static helpers for views: fast-click filtering, rounded shape backgrounds and the common
 * set-up and tear-down of web views and lists. It cannot be instantiated.
 */
public final class ClickUtil {

    /** 两次点击之间的最小间隔(ms)，间隔内的再次点击视为快速点击 */
    private static final long MIN_CLICK_INTERVAL = 500L;

    /** 上次被放行的点击时间；初始值保证第一次点击永远放行 */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    private ClickUtil() {
    }

    /**
     * 是否为快速(重复)点击。距上次放行的点击不足 500ms 时返回 true，调用方应忽略本次点击；
     * 否则记录本次时间并返回 false。
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so a clock
        // change cannot block or free clicks. Example: a click passes at 1000 ms; a click at 1300
        // returns true without moving the mark; a click at 1500 passes and becomes the new mark.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 创建圆角矩形背景
     *
     * @param strokeWidth 边框宽度(px)，0 表示无边框
     * @param radius      圆角半径(px)
     * @param strokeColor 边框颜色资源 id
     * @param fillColor   填充颜色资源 id
     */
    public static GradientDrawable createShapeDrawable(Context context, int strokeWidth, int radius,
                                                       int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The colour arguments are resource ids resolved here through ContextCompat, not ARGB
        // values; the radius applies to all four corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(ContextCompat.getColor(context, fillColor));
        // When strokeWidth is 0 or below, strokeColor is never resolved, so its value does not
        // matter.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, ContextCompat.getColor(context, strokeColor));
        }
        return drawable;
    }

    /**
     * 创建按下/常态两种状态的圆角矩形背景，参数含义同 {@link #createShapeDrawable}
     */
    public static StateListDrawable getStateShapeDrawable(Context context, int strokeWidth, int radius,
                                                          int pressedStrokeColor, int pressedFillColor,
                                                          int normalStrokeColor, int normalFillColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed goes first because StateListDrawable uses the first matching entry and the empty
        // state set matches everything; in the other order the pressed look would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createShapeDrawable(context, strokeWidth, radius, pressedStrokeColor, pressedFillColor));
        drawable.addState(new int[]{},
                createShapeDrawable(context, strokeWidth, radius, normalStrokeColor, normalFillColor));
        return drawable;
    }

    /**
     * 关闭 RecyclerView 的条目动画(刷新条目时不再闪烁)
     */
    public static void disableItemAnimator(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // With no animator, adapter change notifications apply instantly, without the default
            // cross-fade.
            recyclerView.setItemAnimator(null);
        }
    }

    /**
     * WebView 通用设置：启用 JS、DOM 存储、自适应屏幕宽度、允许加载本地文件，字体不随系统缩放。
     */
    public static void initWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Wide viewport together with overview mode lays a page out at its declared width and
        // zooms out to fit the screen; zoom is turned off so that the fit stays fixed.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 释放 WebView：收起它弹出的软键盘，停止加载、清空内容，从父布局移除后销毁，避免泄漏所在页面。
     */
    public static void destroyWebView(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        // The window token is read while the view is still attached; after removeView it would no
        // longer belong to a window.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
            }
        }
        webView.stopLoading();
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        // destroy comes last, after removal from the parent, because no other method may be called
        // on a destroyed WebView.
        webView.destroy();
    }
}

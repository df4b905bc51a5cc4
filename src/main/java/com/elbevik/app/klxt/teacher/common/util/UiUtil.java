/*
 * Groups view helpers for SmartRefreshLayout refreshes, BridgeWebView settings, RecyclerView
 * scroll distance, QBadgeView badges and a permission explanation built from
 * AppConfig.PERMISSION_MESSAGES. The methods share no state and can be called independently.
 * finishRefreshDelayed acts only if a refresh or load-more is still running when its delayed task
 * runs.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class UiUtil {

    public static void autoRefresh(final RefreshLayout refreshLayout) {
        // A null layout is ignored rather than throwing.
        if (null != refreshLayout)
            refreshLayout.autoRefresh();
    }

    public static void finishRefreshDelayed(final RefreshLayout refreshLayout) {
        if (null != refreshLayout) {
            // Waits 300 ms before finishing, then checks the state at that moment, so a refresh
            // that has already ended leads to nothing. Refreshing and loading are checked
            // separately because either can be active.
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != refreshLayout) {
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                            // Clears the no-more-data flag after a refresh, so load-more works
                            // again on the reloaded list.
                            refreshLayout.setNoMoreData(false);
                        }
                        if (refreshLayout.getState() == RefreshState.Loading) {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }
            }, 300L);
        }
    }

    public static void configWebView(Context mContext, BridgeWebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);// 保存表单数据
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);// 支持定位
        mContext.getPackageName();
        // The geolocation database path comes from AppConfig.resolveDatabasePath with the name
        // "webview".
        webSettings.setGeolocationDatabasePath(AppConfig.resolveDatabasePath(mContext, "webview"));

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    public static int getFirstItemOffset(RecyclerView rv) {
        // Needs a LinearLayoutManager and at least one laid-out item, or the cast or the null view
        // lookup throws. Assumes every item above has the same height as the first visible one:
        // position 3, height 200 and top -50 give 3*200 - (-50) = 650 scrolled.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();//获取第一个可见view的位置
        View visibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        int height = visibleView.getHeight();//获取view的高度
        return height * firstVisibleItemPosition - visibleView.getTop();//返回滑动的高度
    }

    public static Badge createBadgeView(Context context, View target, int gravity,
                                      float xOffset, float yOffset, float badgePadding,
                                      @ColorRes int colorName, @ColorRes int textColorName,
                                      int textSize,
                                      boolean isExact, boolean showShadow, boolean hasListener, Badge.OnDragStateChangedListener listener) {
        // The true flags tell QBadgeView that the offsets, padding and text size are in dp, so it
        // converts them.
        Badge unReadBadge = new QBadgeView(context)
                .setBadgeGravity(gravity)
                .bindTarget(target)
                .setGravityOffset(xOffset, yOffset, true)
                .setBadgePadding(badgePadding, true)
                .setBadgeBackgroundColor(AgreementTextUtils.getColor(context, colorName))
                .setBadgeTextColor(AgreementTextUtils.getColor(context, textColorName))
                .setBadgeTextSize(textSize, true)
                .setExactMode(isExact)
                .setShowShadow(showShadow);
        // When hasListener is false, any listener passed in is ignored and the drag callback is
        // cleared.
        if (hasListener) {
            unReadBadge.setOnDragStateChangedListener(listener);
        } else {
            unReadBadge.setOnDragStateChangedListener(null);
        }
        return unReadBadge;
    }

    public static String buildPermissionSummary(Context context, List<String> permissionList) {
        StringBuilder groupNames = new StringBuilder();
        Map<String, Integer> permissionMessages = AppConfig.PERMISSION_MESSAGES;
        // A permission with no entry in the map adds nothing, and a permission listed twice adds
        // its message twice. The summary string always comes last, so an empty list returns just
        // that string.
        for (String permission : permissionList) {
            if (permissionMessages.containsKey(permission)) {
                groupNames.append(context.getString(permissionMessages.get(permission)));
            }
        }
        groupNames.append(context.getString(R.string.permission_summary));
        return groupNames.toString();
    }
}

/*
 * Window setup for pages drawn behind the status bar. Both methods do nothing for a null activity
 * and change only that activity's window. setupWindow finds the page root through
 * android.R.id.content, so the content view must already be set.
 */
package com.elbevik.app.library.support.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 功能：页面窗口设置（沉浸式状态栏）
 * <p>
 * Pages call both, after their content view is set: {@link #setupWindow} then
 * {@link #setStatusBarTransparent}. The page's own background then shows through a transparent
 * status bar while its views (head bar first) stay below it.
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    /**
     * Lets the window draw the system bar backgrounds itself (no translucent-bar scrim) and makes
     * the page's root view fit the system windows, so its content is padded below the status bar.
     */
    public static void setupWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the translucent-status flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence this pair.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View content = activity.findViewById(android.R.id.content);
        // Only the first child of the content frame fits system windows; with no content view set
        // there is no child and nothing gets padded.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            ((ViewGroup) content).getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /**
     * Makes the status bar transparent and lays the decor view out behind it (full-screen, stable
     * layout), keeping the navigation bar as it is.
     */
    public static void setStatusBarTransparent(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // ORed onto the current flags so that flags set elsewhere, such as those for the
        // navigation bar, are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}

/*
 * Wraps window, input, connectivity, storage and package APIs in static calls. When a context,
 * service or package is missing, most of them return a default of false, 0, null or an empty
 * string instead of throwing. The screen helpers read the current DisplayMetrics, and the keyboard
 * helpers go through InputMethodManager. The package and intent helpers go through PackageManager
 * and the private startActivity, which adds FLAG_ACTIVITY_NEW_TASK for a context that is not an
 * Activity and turns ActivityNotFoundException into false. Nothing is cached, so every call asks
 * the system again.
 */
package com.elbevik.app.library.support.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Static helpers for the screen (sizes, dp conversion, window flags, soft keyboard), the network
 * state and the installed packages. It cannot be instantiated.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    // ------------------------------------------------------------------ screen

    /**
     * dp 转 px，四舍五入到整数像素
     */
    public static int dp2px(Context context, float dp) {
        return dp2px(context.getResources(), dp);
    }

    /**
     * dp 转 px，四舍五入到整数像素
     */
    public static int dp2px(Resources resources, float dp) {
        float density = resources.getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 10
        // dp at density 2.75 is 27.5, plus 0.5 is 28.0, so the result is 28.
        return (int) (dp * density + 0.5F);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DisplayMetrics follow the current orientation, so width and height swap when the screen
        // rotates.
        return metrics.widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 全屏显示(隐藏状态栏)
     */
    public static void setFullScreen(Activity activity) {
        // The flag and the mask are the same bit, so only the fullscreen bit is set and the other
        // window flags stay as they are.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 保持屏幕常亮，直到窗口关闭
     */
    public static void keepScreenOn(Activity activity) {
        // The flag stays on the window until it is cleared or the window goes away, so calling
        // this more than once has no further effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * True when the activity is null, finishing or already destroyed, so its views should no
     * longer be touched.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // The checks short-circuit, so a null activity is never dereferenced.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    // ------------------------------------------------------------------ soft keyboard

    /**
     * 隐藏软键盘。view 为空时使用 Activity 当前获得焦点的 View。
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null) {
            return;
        }
        // Only an Activity has a focused view to fall back on. With any other context and no view,
        // the method does nothing.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of any view in the window is enough, and flags 0 hides the keyboard
            // even if it was opened explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // A view must be focusable in touch mode for requestFocus to take effect while the user is
        // touching the screen. Without focus, the keyboard has no view to attach to.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ------------------------------------------------------------------ network

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // The application context is used so that the service lookup is not tied to an
            // activity's lifetime.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when there is no default network, and a network that is
            // still connecting counts as not available.
            return info != null && info.isConnected();
        } catch (Exception e) {
            // e.g. SecurityException without ACCESS_NETWORK_STATE
            return false;
        }
    }

    // ------------------------------------------------------------------ storage

    /**
     * 外部存储剩余可用空间(字节)
     */
    public static long getExternalAvailableSize() {
        return getAvailableSize(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * 内部存储(data 分区)剩余可用空间(字节)
     */
    public static long getInternalAvailableSize() {
        return getAvailableSize(Environment.getDataDirectory().getPath());
    }

    private static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        // The long getters keep the product from overflowing. For example, 1,000,000 free blocks
        // of 4096 bytes gives 4,096,000,000, which is beyond the int range.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    // ------------------------------------------------------------------ package

    /**
     * 本应用的包信息，读取失败返回 null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for basic package data, which is enough for the version fields
            // read below.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 本应用版本号(versionCode)，读取失败返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The long code holds versionCodeMajor in its high 32 bits. Casting to int keeps the
            // low 32 bits, which is the plain versionCode.
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * 本应用版本名称(versionName)，读取失败返回空字符串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // The lookup only tests existence. NameNotFoundException is the not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动指定包名应用的启动页；应用不存在或无启动页时返回 false
     */
    public static boolean launchApp(Context context, String packageName) {
        // The intent is null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        return startActivity(context, intent);
    }

    /**
     * 指定包名的进程是否正在运行
     */
    public static boolean isPackageRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || packageName == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only an exact process-name match counts, so processes named with a ":suffix" after
            // the package are not matched.
            if (packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ intents

    /**
     * 用系统浏览器打开链接；没有可处理的应用时返回 false
     */
    public static boolean openBrowser(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits the match to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return startActivity(context, intent);
    }

    /**
     * 打开拨号界面并填入号码(不直接拨出，无需 CALL_PHONE 权限)
     */
    public static boolean callPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        return startActivity(context, intent);
    }

    /**
     * 复制纯文本到系统剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "text" is only the clip's label, and a null text is stored as an empty clip.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    private static boolean startActivity(Context context, Intent intent) {
        // An activity started from a context that is not an Activity has no calling task to join,
        // so it needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

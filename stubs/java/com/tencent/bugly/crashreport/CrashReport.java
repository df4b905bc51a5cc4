/*
 * The user id, flag and strategy go into static volatile fields that nothing reads, so setting
 * them changes no behavior.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's CrashReport (Bugly is a crash-report service this machine must not
 * reach, and the SDK is served only with its native library, which can't load here). It keeps the user id, development-device flag and
 * strategy in memory and reports nothing: caught exceptions are dropped. Only the members the app
 * calls.
 */
public class CrashReport {
    private static volatile String userId;
    private static volatile boolean developmentDevice;
    private static volatile UserStrategy strategy;

    private CrashReport() {
    }

    /** Per-app reporting options; the app only creates one with its context. */
    public static class UserStrategy {
        public UserStrategy(Context context) {
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** Keeps the strategy; the app id and debug flag are not used and nothing is started. */
    public static void initCrashReport(Context context, String appId, boolean isDebug,
            UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    /** Caught exceptions are not reported anywhere. */
    public static void postCatchedException(Throwable throwable) {
    }
}

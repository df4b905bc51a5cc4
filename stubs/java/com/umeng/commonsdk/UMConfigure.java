/*
 * The logEnabled flag is written but never read, so setLogEnabled has no visible effect.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's UMConfigure (the Umeng common SDK is an analytics service this machine must
 * not reach, and it is not served here). It sends nothing and starts nothing: it only remembers,
 * in memory, whether logging is on. Only the members the app calls.
 */
public class UMConfigure {
    /** Device type the app passes to {@link #init}; this stand-in does not use it. */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean logEnabled;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Pre-initialization with app key and channel: nothing to set up here. */
    public static void preInit(Context context, String appKey, String channel) {
    }

    /** Initialization with app key, channel, device type and push secret: nothing is sent. */
    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
    }
}

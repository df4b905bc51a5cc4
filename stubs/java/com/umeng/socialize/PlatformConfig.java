/*
 * Every setter has an empty body; nothing handed in is kept.
 */
package com.umeng.socialize;

/**
 * Stand-in for Umeng's PlatformConfig (the Umeng share SDK is not served here, and the WeChat, QQ
 * and Sina platforms it configures cannot be reached from this machine). The keys and file
 * provider authorities the app hands over are accepted and not used. Only the members the app
 * calls.
 */
public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setSinaFileProvider(String authority) {
    }
}

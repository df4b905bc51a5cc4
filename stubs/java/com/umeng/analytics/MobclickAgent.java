/*
 * Every method has an empty body, so onResume and onPause open or close no session, unlike Umeng's
 * SDK.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's MobclickAgent (Umeng analytics is a service this machine must not reach,
 * and the SDK is not served here). Page, session and event calls are accepted and dropped: nothing
 * is recorded or sent. Only the members the app calls.
 */
public class MobclickAgent {

    /** Page collection modes; only the one the app selects. */
    public enum PageMode {
        LEGACY_MANUAL
    }

    /** Scenario types; only the one the app selects. */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

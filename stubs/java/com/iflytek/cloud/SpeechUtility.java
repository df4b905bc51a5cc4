package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek MSC's SpeechUtility (the iFlytek speech SDK is a speech service this machine
 * must not reach, and its native library is not served here). createUtility hands back one
 * in-process instance and connects to nothing. Only the members the app calls.
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /** The params string (e.g. "appid=...") is accepted and not used. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}

package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's Setting (the iFlytek speech SDK is a speech service this machine must
 * not reach, and its native library is not served here). Settings are accepted and not used. Only
 * the members the app calls.
 */
public class Setting {

    private Setting() {
    }

    public static void setLocationEnable(boolean enable) {
    }
}

/*
 * The flag is stored and never read, so setting it changes nothing.
 */
package com.umeng.socialize;

/**
 * Stand-in for Umeng's UMShareConfig (the Umeng share SDK is not served here): options handed to
 * {@link UMShareAPI#setShareConfig}. Only the option the app sets.
 */
public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    /** Whether a profile request must authorize with the platform first, even if authorized before. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}

package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's UMShareListener (the Umeng share SDK is not served here): how a
 * {@link ShareAction} reports back on one share.
 */
public interface UMShareListener {

    /** The share to this platform has begun. */
    void onStart(SHARE_MEDIA platform);

    /** The platform accepted the share. */
    void onResult(SHARE_MEDIA platform);

    /** The share failed; the throwable says why. */
    void onError(SHARE_MEDIA platform, Throwable t);

    /** The user backed out of the share. */
    void onCancel(SHARE_MEDIA platform);
}

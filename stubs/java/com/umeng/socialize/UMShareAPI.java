package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

/**
 * Stand-in for Umeng's UMShareAPI (the Umeng share SDK is not served here and its platforms
 * cannot be reached from this machine). One instance per process; no share or login is ever in
 * flight, so activity results have nothing to deliver. A profile request cannot reach its platform
 * and is reported as failed; no authorization is ever stored, so deleting one is done at once.
 * Only the members the app calls.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareConfig config;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Forwarded activity results: no platform callback is pending, so this does nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Asks the platform for the user's profile: reported as started, then failed (action 2). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, 2, new Throwable("Login with " + platform + " is not available: the platform cannot be reached"));
    }

    /** Forgets the stored authorization: none is ever stored, so this completes at once (action 1). */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, 1, Collections.<String, String>emptyMap());
        }
    }
}

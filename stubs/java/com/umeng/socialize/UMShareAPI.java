/*
 * Because get() always returns the one instance, a result a test sets applies to every later share
 * in the process.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

/**
 * Stand-in for Umeng's UMShareAPI, the share service (the Umeng share SDK is not served here and
 * its platforms cannot be reached from this machine). One instance per process. It takes each share
 * from {@link ShareAction}, reports the platform and content it was given (the log, and
 * {@link #getLastShare()}), and answers the share's listener as {@link ShareResult} says: by
 * default as when the platform's app is missing (none is installed here). Only a test sets another
 * result. A profile request cannot reach its platform and is reported as failed; no authorization is
 * ever stored, so deleting one is done at once. Only the members the app calls.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    /** How a share is answered. */
    public enum ShareResult {
        /** The platform's app is missing: the listener gets onError. */
        NOT_INSTALLED,
        /** The platform took the share: onResult. */
        DONE,
        /** The user backed out: onCancel. */
        CANCELLED,
        /** The platform's app has the share and answers later, WeChat through its WXEntryActivity. */
        SENT
    }

    private UMShareConfig config;
    private ShareResult shareResult = ShareResult.NOT_INSTALLED;
    private String lastShare;
    private SHARE_MEDIA sentPlatform;
    private UMShareListener sentListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For tests: how the shares from now on are answered. */
    public void setShareResult(ShareResult result) {
        this.shareResult = result;
    }

    /** The last share taken, as "PLATFORM: medium, title: ..., text: ...", or null. */
    public String getLastShare() {
        return lastShare;
    }

    /** Takes one share from ShareAction: reports it, then answers the listener (if any). */
    void share(SHARE_MEDIA platform, String content, UMShareListener listener) {
        lastShare = platform + ": " + content;
        Log.i("UMShareAPI", "share to " + lastShare + " -> " + shareResult);
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (shareResult == ShareResult.DONE) {
            listener.onResult(platform);
        } else if (shareResult == ShareResult.CANCELLED) {
            listener.onCancel(platform);
        } else if (shareResult == ShareResult.SENT) {
            // Only one share waits for WeChat's answer: a second SENT share replaces the first,
            // whose listener is then never answered.
            sentPlatform = platform;
            sentListener = listener;
        } else {
            listener.onError(platform, new Throwable("The " + platform + " app is not installed"));
        }
    }

    /**
     * WeChat's answer, handed on by its WXEntryActivity: a reply to a sent share answers that
     * share's listener (done, cancelled by the user, or failed).
     */
    public void onWeixinResp(BaseResp resp) {
        Log.i("UMShareAPI", "WeChat answered type " + resp.getType() + ", code " + resp.errCode);
        // A response of another type, or one arriving with no share waiting, is only logged;
        // clearing sentListener first means a repeated response answers the listener once.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX || sentListener == null) {
            return;
        }
        UMShareListener listener = sentListener;
        sentListener = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onResult(sentPlatform);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(sentPlatform);
        } else {
            listener.onError(sentPlatform, new Throwable(resp.errCode + " " + resp.errStr));
        }
    }

    /** Forwarded activity results: only WeChat answers here, through its own screen, so this does nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setShareConfig(UMShareConfig config) {
        // The config is kept but never read, so isNeedAuthOnGetUserInfo has no effect here.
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

/*
 * Unlike Umeng's ShareAction, share() opens no share screen: it flattens medium and text into one
 * string and passes it, with platform and callback, to UMShareAPI in the same call.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

/**
 * Stand-in for Umeng's ShareAction (the Umeng share SDK is not served here, and WeChat, QQ and
 * Qzone cannot be reached from this machine). It collects the media, text, platform and callback
 * like the real one; share() hands them to the share service, {@link UMShareAPI}, which reports
 * what it was given and answers the callback. Only the members the app calls.
 */
public class ShareAction {

    private final Activity activity;
    private BaseMediaObject media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        this.media = music;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Hands the share to the share service, which answers the callback (if any). */
    public void share() {
        String content = media + (text != null ? ", with text: " + text : "");
        UMShareAPI.get(activity).share(platform, content, callback);
    }
}

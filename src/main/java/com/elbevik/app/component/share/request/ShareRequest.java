/*
 * Carries an Activity, a ShareContent and a ShareListener together as one value; every field
 * starts null and has a plain getter and setter with no checks.
 */
package com.elbevik.app.component.share.request;

import android.app.Activity;

import com.elbevik.app.component.share.listener.ShareListener;

/**
 * <p/>
 * 分享请求封装
 */
public class ShareRequest {

    private Activity activity;
    /**
     * Although named callback, this field holds a ShareContent, read and written through
     * getCallback and setCallback.
     */
    private ShareContent callback;
    private ShareListener listener;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ShareContent getCallback() {
        return callback;
    }

    public void setCallback(ShareContent callback) {
        this.callback = callback;
    }

    public ShareListener getListener() {
        return listener;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}

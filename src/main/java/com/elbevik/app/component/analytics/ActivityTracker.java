/*
 * Static pass-through that hands an Activity straight to MobclickAgent.onResume and onPause; no
 * state is kept here, so pairing the two calls is left to the caller.
 */
package com.elbevik.app.component.analytics;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * <p/>
 * activity 页面统计，内部使用友盟统计框架
 */
public class ActivityTracker {

    /**
     * 在Acitivity的onResume中调用
     */
    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    /**
     * 在Acitivity的onPause中调用
     */
    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

}

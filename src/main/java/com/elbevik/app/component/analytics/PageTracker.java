/*
 * Static pass-through to MobclickAgent.onPageStart and onPageEnd; a start and an end are matched
 * by the pageId string, so both calls need the same value.
 */
package com.elbevik.app.component.analytics;

import com.umeng.analytics.MobclickAgent;

/**
 * <p/>
 * Fragment 页面统计，内部使用友盟统计框架
 */
public class PageTracker {

    /**
     * 在Fragment的onResume中调用
     */
    public static void onPageStart(String pageId) {
        MobclickAgent.onPageStart(pageId);
    }

    /**
     * 在Fragment的onPause中调用
     */
    public static void onPageEnd(String pageId) {
        MobclickAgent.onPageEnd(pageId);
    }

}

package com.elbevik.app.component.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * <p/>
 * 事件统计，内部使用友盟统计框架
 */
public class EventTracker {

    /**
     * 自定义事件统计，这里对友盟的事件统计做了简化使用
     *
     * @param context 上下文
     * @param eventId 统计ID
     */
    public static void onEvent(Context context, String eventId) {
        // Records only the event id, with no extra attributes or counts.
        MobclickAgent.onEvent(context, eventId);
    }
}

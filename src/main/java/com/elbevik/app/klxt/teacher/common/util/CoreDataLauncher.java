/*
 * Turns requests for polling, push registration, push receipts and basic-data sync into Intents
 * aimed at CoreDataService. Each Intent carries a ReceiverAction string, an int "extra.id" and
 * extras specific to the request. Every entry point builds a Bundle and passes it through
 * sendAction, so delivery and failure handling live in one place. The two basic-data entry points
 * share a private builder and differ only in the force flag and the file set.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elbevik.app.klxt.teacher.common.enums.AppModuleType;
import com.elbevik.app.klxt.teacher.common.enums.ReceiverAction;
import com.elbevik.app.klxt.teacher.common.service.CoreDataService;

import java.util.HashSet;

/**
 * 描述: 各种轮询开关
 *
 */
public class CoreDataLauncher {

    /**
     * Starts the service with the action string and the optional extras. Any exception is printed
     * and dropped, such as the IllegalStateException Android may throw when a service is started
     * from the background, so callers get no sign that the request failed.
     */
    public static void sendAction(Context context, ReceiverAction action, Bundle bundle) {
        try {
            Intent intent = new Intent(context, CoreDataService.class);
            intent.setAction(action.getAction());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止轮询服务
     */
    public static void stopCoreService(Context context) {
        try {
            // stopService matches the service by its component, so this intent needs no action or
            // extras.
            Intent intent = new Intent(context, CoreDataService.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动轮询服务
     */
    public static void startPolling(Context context, AppModuleType... types) {
        String remind = "";
        // A null or empty varargs call falls back to polling homework and push messages together.
        if (types == null || types.length == 0) {
            remind = AppModuleType.HOMEWORK.getValue() + "|" + AppModuleType.PUSH_MESSAGE.getValue();
        } else {
            StringBuilder items = new StringBuilder();
            // Joins the module values with "|" and adds no trailing separator. For two types whose
            // values are "a" and "b" the result is "a|b", and a single type yields just its value.
            for (int i = 0; i < types.length; i++) {
                items.append(types[i].getValue());
                if (i != types.length - 1) items.append("|");
            }
            remind = items.toString();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("extra.id", 293);
        bundle.putString("extra.service.param.remind", remind);
        sendAction(context, ReceiverAction.ACTION_POLLING, bundle);
    }

    /**
     * 推送注册
     */
    public static void startPushService(Context context, String token) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.id", 264);
        bundle.putString("token", token);
        sendAction(context, ReceiverAction.ACTION_PUSH, bundle);
    }

    /**
     * Shares ACTION_PUSH with startPushService; the service tells them apart by extra.id (264 a
     * token, 263 a receipt).
     */
    public static void startPushMessage(Context context, String pushTime, String msgId) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.id", 263);
        bundle.putString("pushTime", pushTime);
        bundle.putString("msgId", msgId);
        sendAction(context, ReceiverAction.ACTION_PUSH, bundle);
    }

    /**
     * 启动基础数据更新
     */
    private static void startBasicData(Context context, HashSet<String> tempFiles, boolean force) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.id", 294);
        // A null set is stored as it is, which is what forceSyncBasicData sends.
        bundle.putSerializable("extra.service.param.tempfile", tempFiles);
        bundle.putBoolean("extra.service.param.flag", force);
        sendAction(context, ReceiverAction.ACTION_BASICDATA, bundle);
    }

    /**
     * 普通更新基础数据
     */
    public static void syncBasicData(Context context, HashSet<String> tempFiles) {
        startBasicData(context, tempFiles, false);
    }

    /**
     * 强制更新基础数据
     */
    public static void forceSyncBasicData(Context context) {
        startBasicData(context, null, true);
    }
}

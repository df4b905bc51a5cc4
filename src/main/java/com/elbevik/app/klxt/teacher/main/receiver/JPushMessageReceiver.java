/*
 * Receives push events from the JPush SDK and acts on two of them. A tapped notification reopens
 * the main screen with the message id and extras, and an arrived notification is handed to
 * MediaFileUtils with the same id and extras. A new registration id starts the push service only
 * when a user is logged in. Every other callback only logs, and logging happens only in debug
 * builds.
 */
package com.elbevik.app.klxt.teacher.main.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;

/**
 * 自定义接收器
 */
public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        logMessage("[onMessage] " + customMessage);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        logMessage("[onNotifyMessageOpened] " + message);

        // A null message stops here, so the main screen is not opened.
        if (message == null) return;

        Bundle extras = new Bundle();
        // MainFrameAct must read these exact key strings to find the message id and the
        // notification extras.
        extras.putString("cn.jpush.android.MSG_ID", message.msgId);
        extras.putString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA", message.notificationExtras);

        // Passes 1 as the flags, where the start screen passes 0.
        MainFrameAct.start(context, extras, 1);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        logMessage("[onMultiActionClicked] 用户点击了通知栏按钮");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        logMessage("[onNotifyMessageArrived] " + message);
        if (message == null) return;

        String msgId = message.msgId;
        MediaFileUtils.handlePushMessage(context, message.notificationExtras, msgId, 0);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        logMessage("[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        logMessage("[onRegister] " + registrationId);
        // An empty or null id, or a user who is not logged in, leads to no action, and the id is
        // not stored here.
        if (!TextUtils.isEmpty(registrationId)) {
            if (UserInfoStore.isLoggedIn(context)) { //已登录
                CoreDataLauncher.startPushService(context, registrationId);
            }
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        logMessage("[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        logMessage("[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Only this callback runs the parent's handling before logging; every other override
        // replaces the parent's handling entirely.
        super.onNotificationSettingsCheck(context, isOn, source);
        logMessage("[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    private void logMessage(String msg) {
        // Logs at warn level and only when AppConfig reports a debug build, so release builds
        // print nothing from this receiver.
        if (AppConfig.isDebug()) {
            Log.w(TAG, msg);
        }
    }

}

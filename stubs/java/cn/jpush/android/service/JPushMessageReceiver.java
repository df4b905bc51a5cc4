/*
 * Each broadcast is dispatched by its action alone. A null intent or action is ignored, and a
 * broadcast without extras is read as an empty Bundle, so strings come out null and ints 0.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for JPush's JPushMessageReceiver (the push SDK is not served): a BroadcastReceiver that
 * turns the push broadcasts into callbacks. The app declares its subclass in the manifest with an
 * intent filter for these actions (all sent with the app's package set):
 * <ul>
 * <li>{@link JPushInterface#ACTION_REGISTRATION_ID} (extra EXTRA_REGISTRATION_ID) - onRegister;
 * JPushInterface.init sends it once the install has its registration id</li>
 * <li>{@link JPushInterface#ACTION_NOTIFICATION_RECEIVED} - onNotifyMessageArrived</li>
 * <li>{@link JPushInterface#ACTION_NOTIFICATION_OPENED} - onNotifyMessageOpened</li>
 * <li>{@link JPushInterface#ACTION_NOTIFICATION_DISMISSED} - onNotifyMessageDismiss</li>
 * <li>{@link JPushInterface#ACTION_NOTIFICATION_CLICK_ACTION} - onMultiActionClicked</li>
 * <li>{@link JPushInterface#ACTION_MESSAGE_RECEIVED} - onMessage</li>
 * <li>{@link JPushInterface#ACTION_CONNECTION_CHANGE} (extra EXTRA_CONNECTION_CHANGE) - onConnected</li>
 * <li>{@link JPushInterface#ACTION_COMMAND_RESULT} (extras EXTRA_CMD, EXTRA_ERROR_CODE, EXTRA_MESSAGE) - onCommandResult</li>
 * <li>{@link JPushInterface#ACTION_NOTIFICATION_SETTINGS_CHECK} (extras EXTRA_NOTIFICATION_ON, EXTRA_SOURCE) - onNotificationSettingsCheck</li>
 * </ul>
 * Notification broadcasts carry EXTRA_MSG_ID, EXTRA_NOTIFICATION_ID, EXTRA_NOTIFICATION_TITLE,
 * EXTRA_ALERT (the content) and EXTRA_EXTRA (the JSON extras); custom messages carry EXTRA_MSG_ID,
 * EXTRA_TITLE, EXTRA_MESSAGE, EXTRA_CONTENT_TYPE and EXTRA_EXTRA. Every callback does nothing by
 * default.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (action) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                onRegister(context, extras.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, toNotification(extras));
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, toNotification(extras));
                break;
            case JPushInterface.ACTION_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, toNotification(extras));
                break;
            case JPushInterface.ACTION_NOTIFICATION_CLICK_ACTION:
                onMultiActionClicked(context, intent);
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                onMessage(context, toCustomMessage(extras));
                break;
            case JPushInterface.ACTION_CONNECTION_CHANGE:
                onConnected(context, extras.getBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
                break;
            case JPushInterface.ACTION_COMMAND_RESULT:
                CmdMessage cmdMessage = new CmdMessage();
                cmdMessage.cmd = extras.getInt(JPushInterface.EXTRA_CMD);
                cmdMessage.errorCode = extras.getInt(JPushInterface.EXTRA_ERROR_CODE);
                cmdMessage.msg = extras.getString(JPushInterface.EXTRA_MESSAGE);
                cmdMessage.extra = extras;
                onCommandResult(context, cmdMessage);
                break;
            case JPushInterface.ACTION_NOTIFICATION_SETTINGS_CHECK:
                // A missing notification-on extra counts as on.
                onNotificationSettingsCheck(context, extras.getBoolean(JPushInterface.EXTRA_NOTIFICATION_ON, true),
                        extras.getInt(JPushInterface.EXTRA_SOURCE));
                break;
            // Any other action is dropped; this stub has no alias or tag result callbacks, which
            // the SDK's receiver has.
            default:
                break;
        }
    }

    private static NotificationMessage toNotification(Bundle extras) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = extras.getString(JPushInterface.EXTRA_MSG_ID);
        message.notificationId = extras.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        message.notificationTitle = extras.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = extras.getString(JPushInterface.EXTRA_ALERT);
        message.notificationExtras = extras.getString(JPushInterface.EXTRA_EXTRA);
        return message;
    }

    private static CustomMessage toCustomMessage(Bundle extras) {
        CustomMessage message = new CustomMessage();
        message.messageId = extras.getString(JPushInterface.EXTRA_MSG_ID);
        message.title = extras.getString(JPushInterface.EXTRA_TITLE);
        message.message = extras.getString(JPushInterface.EXTRA_MESSAGE);
        message.contentType = extras.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        message.extra = extras.getString(JPushInterface.EXTRA_EXTRA);
        return message;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}

/*
 * Keeps everything in one private SharedPreferences file, so values last across app restarts;
 * nothing here reaches a network.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for JPush's JPushInterface (the push SDK is not served here and no push server can be
 * reached). It keeps what the app hands it on this install: a registration id made at the first
 * init, the alias and tags set for each sequence, and whether push is stopped. Only the members the
 * app calls, and the broadcast actions and extras cn.jpush.android.service.JPushMessageReceiver
 * turns into callbacks.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_COMMAND_RESULT = "cn.jpush.android.intent.COMMAND_RESULT";
    public static final String ACTION_NOTIFICATION_SETTINGS_CHECK = "cn.jpush.android.intent.NOTIFICATION_SETTINGS_CHECK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_CMD = "cn.jpush.android.CMD";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_NOTIFICATION_ON = "cn.jpush.android.NOTIFICATION_ON";
    public static final String EXTRA_SOURCE = "cn.jpush.android.SOURCE";

    private static final String PREFS = "jpush.stand-in";
    /** How long the SDK takes to register the install with its server before it tells the app. */
    private static final long REGISTER_MILLIS = 1000;
    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers this install: the first call makes its registration id and, once the SDK would
     * have registered it with its server, tells the app's push receiver (ACTION_REGISTRATION_ID
     * with EXTRA_REGISTRATION_ID, sent to this package from the main thread REGISTER_MILLIS later).
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        // Later calls find the stored id and broadcast nothing, so onRegister runs once per
        // install.
        if (prefs.getString("registrationId", null) == null) {
            // The id is made on the device rather than assigned by the SDK's server, and it
            // arrives after a fixed second.
            String registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registrationId", registrationId).apply();
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
            Context app = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).postDelayed(() -> app.sendBroadcast(intent), REGISTER_MILLIS);
        }
    }

    /**
     * The id given at init, or "" before it.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        prefs(context).edit().putInt("latestNotificationNumber", maxNum).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // Alias and tags are only stored under their sequence number; nothing is sent, and no
        // result reaches the receiver.
        prefs(context).edit().putString("alias." + sequence, alias).apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags." + sequence, new HashSet<>(tags)).apply();
    }
}

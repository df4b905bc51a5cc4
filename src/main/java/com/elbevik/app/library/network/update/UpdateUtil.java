/*
 * Two static checks used around updates: the installed version code, taken from DisplayUtil, and
 * whether notifications are currently enabled for this app.
 */
package com.elbevik.app.library.network.update;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.elbevik.app.library.support.util.DisplayUtil;

public class UpdateUtil {

    public static int getVersionCode(Context context) {
        return DisplayUtil.getVersionCode(context);
    }

    /**
     * Whether the app may announce an update in the notification bar instead of a dialog.
     */
    public static boolean isUpdateNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

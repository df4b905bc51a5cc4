/*
 * Stores and reads a login count for each user and time value in the account MMKV store. The save
 * and read methods must build the key the same way, so that a read finds what a save wrote.
 */
package com.elbevik.app.klxt.teacher.main.login;

import android.content.Context;

import com.elbevik.app.klxt.teacher.common.constants.PreferenceKeys;
import com.elbevik.app.library.support.util.MmkvUtil;
import com.tencent.mmkv.MMKV;

public class LoginCounter {

    private static MMKV getMmkv() {
        return MmkvUtil.getMmkv(PreferenceKeys.ACCOUNT_MMKV_ID);
    }

    private LoginCounter() {

    }

    public static void saveLoginCount(Context context, String uid, String time, int count) {
        MMKV mmkv = getMmkv();
        // For uid "42" and time "t1" the key is "user_42_time_t1_login_count"; a null uid or time
        // becomes the text "null" inside the key.
        String key = String.format("user_%s_time_%s_login_count", uid, time);
        mmkv.encode(key, count);
    }

    public static int getLoginCount(Context context, String uid, String time) {
        MMKV mmkv = getMmkv();
        String key = String.format("user_%s_time_%s_login_count", uid, time);
        // A key that was never saved reads as 0, so the first read for a user and time gives 0.
        return mmkv.decodeInt(key, 0);
    }
}

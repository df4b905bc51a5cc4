/*
 * Reads and writes small settings in MMKV. Per-account values, such as unread-sync timestamps, the
 * avatar change time and native-HTML states, go to the store named by
 * PreferenceKeys.ACCOUNT_MMKV_ID. Config switches and activity counts go to the default store.
 * Each accessor fetches its store on every call.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.content.Context;

import com.elbevik.app.klxt.teacher.common.constants.PreferenceKeys;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.MmkvUtil;
import com.tencent.mmkv.MMKV;

/**
 * 描述:MMKV配置存储
 *
 */
public class MmkvSettings {
    private static MMKV getAccountMmkv() {
        return MmkvUtil.getMmkv(PreferenceKeys.ACCOUNT_MMKV_ID);
    }

    private static MMKV getDefaultMmkv(){
        return MMKV.defaultMMKV();
    }

    public static long getSyncUnreadTime(Context context, String eaccount, String id) {
        // The key includes the account and the module id, so account "t1" and id "5" give
        // "user_t1_module_5.sync_unread_count_lasttime". With no stored value the current time is
        // returned, so a first sync treats now as the last one.
        return getAccountMmkv().decodeLong(String.format("user_%s_module_%s.sync_unread_count_lasttime", eaccount, id),DateUtil.getCurrentTime());
    }

    public static void setSyncUnreadTime(Context context, String eaccount, String id,long lastTime){
        getAccountMmkv().encode(String.format("user_%s_module_%s.sync_unread_count_lasttime", eaccount, id),lastTime);
    }

    public static void setAvatarChangeTime(long time){
        // GlideOptions.getAvatarOptions reads this value as part of the avatar cache signature, so
        // writing a new value makes avatars reload.
        getAccountMmkv().encode("avatar.change.time",time);
    }

    public static long getAvatarChangeTime(){
        // Returns 0 when the time was never set.
        return getAccountMmkv().decodeLong("avatar.change.time",0);
    }

    public static int getNativeHtmlState(Context context, String key){
        // The key is "native_html_" plus the caller's key, and unknown keys read as 0.
        return getAccountMmkv().decodeInt("native_html_" + key, 0);
    }

    public static boolean setNativeHtmlState(Context context, String key, int state){
        return getAccountMmkv().encode("native_html_" + key, state);
    }

    public static boolean isConfigOpen(Context context){
        return getDefaultMmkv().decodeBool("configInfo.IsOpen",false);
    }

    public static boolean setConfigOpen(boolean open){
        return getDefaultMmkv().encode("configInfo.IsOpen",open);
    }

    /** The daily number of shares that earn credit, read back by CheckDetailStatistics.getDefaultShareCount. */
    public static boolean setConfigShareNum(int num){
        return getDefaultMmkv().encode("configInfo.ActivitySetting.ShareNum",num);
    }

    /** The daily number of publishes that earn credit, read back by CheckDetailStatistics.getDefaultSendCount. */
    public static boolean setConfigSendWorkNum(int num){
        return getDefaultMmkv().encode("configInfo.ActivitySetting.SendWorkNum",num);
    }
}

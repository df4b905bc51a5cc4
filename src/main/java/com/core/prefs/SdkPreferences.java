/*
 * Keeps a few SDK settings, all stored as strings in one preferences file through the shared
 * PreferenceStore, which is built from the application context. Getters return an empty string
 * when a key is absent.
 */
package com.core.prefs;

import android.content.Context;

public class SdkPreferences{
    private static SdkPreferences sInstance;
    private static final String SDK_PREFS_NAME = "singsound_sdk";
    private static final String AUTH_PREFS_NAME = "singsound_auth";
    private static final String PS_PREFS_NAME = "singsound_sdk_ps";

    private static final String TAG = "SharedPreferencesUtilsManager";
    private PreferenceStore mStore;

    public static SdkPreferences getInstance(Context context){
        if (sInstance == null){
            sInstance = new SdkPreferences(context);
        }
        return sInstance;
    }

    private SdkPreferences(Context context){
        if (mStore == null){
            // PS_PREFS_NAME only configures the store; every getter and setter below targets
            // SDK_PREFS_NAME instead.
            mStore = PreferenceStore.getInstance(context.getApplicationContext(), PS_PREFS_NAME);
        }
    }

    /**
     * 获取BASIC_URLS
     */
    public String getBasicUrls(){
        return (String)mStore.getValue(SDK_PREFS_NAME, "basic_urls", "");
    }

    /**
     * 设置BASIC_URLS
     */
    public void setBasicUrls(String urls){
        // putValue ignores null, so passing null leaves the stored value unchanged.
        mStore.putValue(SDK_PREFS_NAME, "basic_urls", urls);
    }

    public String getUsableIp(){
        return (String)mStore.getValue(SDK_PREFS_NAME, "usable_ip", "");
    }

    public void setUsableIp(String value){
        mStore.putValue(SDK_PREFS_NAME, "usable_ip", value);
    }
    public void clearUsableIp(){
        // Stores an empty string rather than removing the key, which reads back the same as an
        // absent key.
        mStore.putValue(SDK_PREFS_NAME, "usable_ip", "");
    }

    public String getUid(){
        return (String)mStore.getValue(SDK_PREFS_NAME, "uid", "");
    }

    public void setUid(String uid){
        mStore.putValue(SDK_PREFS_NAME, "uid", uid);
    }
}

/*
 * Opens the default preferences file by name with private mode, so values saved there can still be
 * read.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the SharedPreferences the app used before it moved to MMKV.
 */
public class SharedPrefUtil {

    /**
     * The app's default SharedPreferences file ("&lt;package&gt;_preferences"), the same one
     * PreferenceManager.getDefaultSharedPreferences opens.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}

/*
 * Shows an empty FrameLayout; nativeAPIReturn stores each key's last value in a static map that
 * getNativeValue reads.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cocos2d-x game's AppActivity (the native game engine and its library are not
 * part of this build): a plain Activity with an empty screen. What the app hands the native game
 * through nativeAPIReturn is kept (for a test to read); there is no game to use it.
 */
public class AppActivity extends Activity {

    private static final Map<String, String> nativeValues = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /**
     * Hands a named value (e.g. "base_api_url") to the native game; here it is only kept.
     */
    public static void nativeAPIReturn(String key, String value) {
        nativeValues.put(key, value);
    }

    /** The value last handed to the native game under the key, or null. */
    public static String getNativeValue(String key) {
        return nativeValues.get(key);
    }
}

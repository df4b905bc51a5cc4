package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x game's AppActivity (the native game engine and its library are not
 * part of this build): a plain Activity with an empty screen. The calls into the native game do
 * nothing.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /**
     * Hands a named value (e.g. "base_api_url") to the native game; there is no game here.
     */
    public static void nativeAPIReturn(String key, String value) {
    }
}

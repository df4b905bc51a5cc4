/*
 * Reads the current Application by reflection on the framework's
 * ActivityThread.currentApplication; any reflection failure, such as running off Android, yields
 * null instead of an exception.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;

/**
 * Gives the application context to code that has no context of its own.
 */
public class ContextHolder {

    private ContextHolder() {
    }

    /**
     * The running application's context, or null when no application runs.
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Entry point for a version check: every create call returns a new UpdateAgent built with the
 * given context.
 */
package com.elbevik.app.library.network.update;

import android.content.Context;

/**
 * Builds a version check: UpdateManager.create(context).setUrl(..)...check().
 */
public class UpdateManager {

    public static UpdateAgent create(Context context) {
        return new UpdateAgent(context);
    }
}

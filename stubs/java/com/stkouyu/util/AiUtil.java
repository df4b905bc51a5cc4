// Stand-in for com.stkouyu.util.AiUtil of the stkouyu (声通, "skegn") evaluation SDK, which is not
// served; only what the project calls.
package com.stkouyu.util;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the SDK.
 */
public class AiUtil {

    /**
     * The directory the SDK keeps its files in (recordings under record/): the app's files dir.
     */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}

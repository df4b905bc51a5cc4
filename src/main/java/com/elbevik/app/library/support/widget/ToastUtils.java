/*
 * Shows a toast with the given text at once, long when isLong is true and short otherwise.
 */
package com.elbevik.app.library.support.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain text toast, short or long.
 */
public class ToastUtils {

    public static void show(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

/*
 * Builds the dialog's view in code in the constructor: a vertical, centred box on a translucent
 * black background, holding a spinner above a white message line that setMessage fills.
 */
package com.elbevik.app.library.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "busy" dialog: a spinner with a message under it.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // 16 dp in pixels, truncated: 42 at density 2.625.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        box.addView(messageView);
        setContentView(box);
        if (getWindow() != null) {
            // A transparent window background leaves only the box visible, without the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        // The message line stays empty until this is called.
        messageView.setText(message);
    }
}

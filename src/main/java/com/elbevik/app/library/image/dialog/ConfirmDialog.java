/*
 * Builds an AlertDialog whose ok and cancel buttons are labelled with the platform's own strings.
 * Each button calls whichever listener is set at the moment of the click.
 */
package com.elbevik.app.library.image.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * A yes/no question: a title, an optional second line, and confirm and cancel buttons that go to
 * the OnActionListener.
 */
public class ConfirmDialog extends AlertDialog {

    private OnActionListener onActionListener;

    /**
     * Told which button was pressed.
     */
    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        // A null or empty message leaves only the title.
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is read at click time, so it may be set after construction; with
                // none set, the button only closes the dialog.
                if (onActionListener != null) {
                    onActionListener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onActionListener != null) {
                    onActionListener.onCancel();
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}

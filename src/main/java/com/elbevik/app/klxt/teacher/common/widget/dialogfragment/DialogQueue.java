/*
 * Shows BaseFragmentDialog instances one at a time through a single shared instance. showDialog
 * appends to the tail and, when no dialog is current, polls the head and shows it.
 */
package com.elbevik.app.klxt.teacher.common.widget.dialogfragment;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import java.util.LinkedList;

public class DialogQueue {
    private static DialogQueue instance;
    private LinkedList<BaseFragmentDialog> dialogQueue = new LinkedList<>();
    private BaseFragmentDialog currentDialog = null;

    private DialogQueue() {
    }

    public static DialogQueue getInstance() {
        if (instance == null) {
            instance = new DialogQueue();
        }
        return instance;
    }

    public void showDialog(BaseFragmentDialog fragmentDialog) {
        if (fragmentDialog != null) {
            dialogQueue.offer(fragmentDialog);
        }
        if (currentDialog == null) {
            currentDialog = dialogQueue.poll();
            if (currentDialog != null) {
                currentDialog.show();
                // The listener clears the current slot on dismiss. showDialog(null) then adds
                // nothing and shows the next waiting dialog, if any.
                currentDialog.setOnQueueDisMissListener(new BaseFragmentDialog.OnQueueDisMissListener() {
                    @Override
                    public void onDismiss(@NonNull DialogInterface dialog) {
                        currentDialog = null;
                        showDialog(null);
                    }
                });
            }
        }
    }
}

package com.elbevik.app.klxt.teacher.message.router;

import android.app.Activity;
import android.content.Context;

import com.elbevik.app.klxt.teacher.common.router.provider.MessageService;
import com.elbevik.app.klxt.teacher.message.view.activity.MessageAct;

/**
 * Router entry point that opens the message screen for other modules.
 */
public class MessageServiceImpl implements MessageService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void openMessageCenter(Context context) {
        // The context must be an Activity or the cast throws.
        MessageAct.start((Activity) context);
    }
}

/*
 * Registers the message module with ARouter at ServicePaths.MESSAGE so other modules can open the
 * message screen; openMessageCenter casts the given context to Activity, so it must be called with
 * one.
 */
package com.elbevik.app.klxt.teacher.message.router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elbevik.app.klxt.teacher.common.router.ServicePaths;

import android.app.Activity;
import android.content.Context;

import com.elbevik.app.klxt.teacher.common.router.provider.MessageService;
import com.elbevik.app.klxt.teacher.message.view.activity.MessageAct;

@Route(path = ServicePaths.MESSAGE)
public class MessageServiceImpl implements MessageService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void openMessageCenter(Context context) {
        MessageAct.start((Activity) context);
    }
}

/*
 * Implements the main module's router service, registered under ServicePaths.MAIN. Other modules
 * use it through the MainService interface to reach the main screen, the game screen and homework
 * polling without naming these activity classes. Each method forwards straight to a launcher or
 * activity and keeps no state.
 */
package com.elbevik.app.klxt.teacher.main.router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elbevik.app.klxt.teacher.common.router.ServicePaths;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elbevik.app.klxt.teacher.common.enums.AppModuleType;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.main.view.activity.GameAcitivy;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;

@Route(path = ServicePaths.MAIN)
public class MainServiceImpl implements MainService {

    @Override
    public void init(Context context) {

    }

    /**
     * Starts unread polling of the homework module.
     */
    @Override
    public void startHomeworkPolling(Context context) {
        //模块跳转
        CoreDataLauncher.startPolling(context, AppModuleType.HOMEWORK);
    }

    @Override
    public Class getMainActivityClass() {
        return MainFrameAct.class;
    }

    /**
     * Starts the game with startActivity, so no result ever comes back.
     */
    @Override
    public void startGame(Activity activity, String param, int gameType) {
        GameAcitivy.start(activity, param, gameType);
    }

    @Override
    public void launchMainWithExtras(Context context, Bundle extras, int flags) {
        // Forwards the extras and flags unchanged, the same arguments the push receiver and start
        // screen pass to MainFrameAct.start directly.
        MainFrameAct.start(context, extras, flags);
    }

}

/*
 * Exposes the account module to other modules through the router under the account service path.
 * It hands out the "me" fragment, opens the phone-number login screen and opens the profile
 * screen, and needs no setup.
 */
package com.elbevik.app.klxt.teacher.account.router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elbevik.app.klxt.teacher.common.router.ServicePaths;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.account.view.activity.MyInfoAct;
import com.elbevik.app.klxt.teacher.account.view.fragment.MeFragment;
import com.elbevik.app.klxt.teacher.common.router.provider.AccountService;

@Route(path = ServicePaths.ACCOUNT)
public class AccountServiceImpl implements AccountService {
    @Override
    public Fragment getAccountFragment() {
        return MeFragment.newInstance();
    }

    @Override
    public void launchLogin(Context context) {
        // Opens the phone-number login screen.
        KLXTLoginByPhoneAct.launch(context);
    }

    @Override
    public void openProfile(Context context) {
        // The cast means callers must pass an Activity context; an application or service context
        // throws ClassCastException here.
        MyInfoAct.start((Activity) context);
    }

    /**
     * Intentionally empty; the router calls this on creation, and this service keeps no state to
     * prepare.
     */
    @Override
    public void init(Context context) {

    }
}

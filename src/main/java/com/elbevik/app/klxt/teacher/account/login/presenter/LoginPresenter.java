/*
 * Connects the shared login flow to the login screen. init subscribes to three RxBus events
 * through which a request, a chosen user with its request, or a finished message can be fed in,
 * and onMessage maps each result code to a single view call. onDestroy drops all of these
 * subscriptions.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;

import java.util.ArrayList;

/**
 * Description: 账号登录逻辑处理类
 */

public class LoginPresenter extends LoginBasePresenter<LoginViewContract.LoginView> implements
        LoginViewContract.LoginEvents {

    /**
     * Needed for the push registration id and for the bindPush and saveUserInfo steps.
     */
    private Context context;

    public LoginPresenter(LoginViewContract.LoginView baseView, Context context) {
        super(baseView);
        this.context = context;
    }

    @Override
    public void init() {
        // Event 5: a message carrying both user and request skips the list step and goes straight
        // to loginWithUser.
        RxBus.getInstance().subscribe(this, 5, ThreadMode.MAIN,
                LoginMessage.class, new ResultCallback<LoginMessage>() {
                    @Override
                    public void onResult(LoginMessage user) throws Exception {
                        if (user.userInfo != null && user.request != null) {
                            loginWithUser(user.request, user.userInfo);
                        }
                    }
                });

        // Event 7 re-enters onMessage only for messages carrying both user and request; anything
        // else is dropped.
        RxBus.getInstance().subscribe(this, 7, ThreadMode.MAIN, LoginMessage.class, new ResultCallback<LoginMessage>() {
            @Override
            public void onResult(LoginMessage message) throws Exception {
                if (message == null || message.userInfo == null || message.request == null) {
                    return;
                }
                onMessage(message);
            }
        });

        // Event 6 starts a fresh login with the posted request; null is ignored.
        RxBus.getInstance().subscribe(this, 6, ThreadMode.MAIN, LoginRequest.class,
                new ResultCallback<LoginRequest>() {
                    @Override
                    public void onResult(LoginRequest request) throws Exception {
                        if (request != null) {
                            login(request);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Removes every subscription made in init.
        RxBus.getInstance().unregister(this);
    }

    /**
     * 处理消息
     *
     * @param message
     */
    @Override
    public void onMessage(LoginMessage message) {
        if (message == null) {
            return;
        }
        int code = message.code;
        // Codes not listed here are ignored.
        switch (code) {
            case 1001:
            case 1002:
                // data holds the raw body after a first-call failure and null otherwise, so the
                // view may receive a null message.
                getView().showError(code, (String) message.data);
                break;
            case 1003:
                getView().showError(code, (String) message.data);
                break;
            // handleUserList always sets data to the user list for 3004, which is why the cast
            // holds.
            case 3004:
                // 展示用户列表
                getView().showUserList(message.request, (ArrayList<UserInfo>) message.data);
                break;
            case 3003:
                // Push binding runs first but swallows its own errors, so saving and the later
                // 3005 still follow if it fails.
                bindPush(context, message.userInfo, JPushInterface.getRegistrationID(context));
                saveUserInfo(context, message.userInfo);
                break;
            case 3005:
                getView().onLoginSuccess();
                break;
            case 2002:
                getView().onStatusCode(code);
                break;
        }
    }
}

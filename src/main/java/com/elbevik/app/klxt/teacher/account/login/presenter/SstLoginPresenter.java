/*
 * Turns login messages into SstLoginView calls, mapping codes the same way as
 * CheckCodePresenter.onMessage. Codes 1001 to 1003 become errors that carry msg.data as text. 3003
 * binds push and saves the user, and 3004 shows a user list. 2002 is passed on as a status code,
 * and 3005 reports success.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.util.ArrayList;

public class SstLoginPresenter extends LoginBasePresenter<SstLoginContract.SstLoginView> implements SstLoginContract.SstLoginActions {
    private Context context;

    public SstLoginPresenter(SstLoginContract.SstLoginView iView, Context context) {
        super(iView);
        this.context = context;
    }

    @Override
    public void init() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onMessage(LoginMessage msg) {

        // Null messages and unlisted codes do nothing.
        if (msg == null) return;
        // 按登录消息码分发
        switch (msg.code) {
            case 1001:
                getView().showError(msg.code, (String) msg.data);
                break;
            case 1002:
                getView().showError(msg.code, (String) msg.data);
                break;
            case 1003:
                getView().showError(msg.code, (String) msg.data);
                break;
            case 3003:
                // Push binding uses the JPush registration ID and runs before saveUserInfo.
                bindPush(context, msg.userInfo, JPushInterface.getRegistrationID(context));
                saveUserInfo(context, msg.userInfo);
                break;
            case 3004:
                getView().showUserList(msg.request, (ArrayList<UserInfo>) msg.data);
                break;
            case 2002:
                getView().onStatusCode(msg.code);
                break;
            case 3005:
                getView().onLoginSuccess();
                break;
        }
    }
}

/*
 * Defines the SST login screen's callbacks: login success, status codes, coded errors, a user list
 * to choose from, and forgot-password navigation.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.util.ArrayList;

public interface SstLoginContract {
    /**
     * Declares no methods, so SstLoginPresenter gains no actions from it.
     */
    interface SstLoginActions {


    }

    interface SstLoginView extends BaseView<SstLoginPresenter> {

        void onLoginSuccess();

        void onStatusCode(int statuCode);

        @Override
        void showError(int i, String data);

        void showUserList(LoginRequest request, ArrayList<UserInfo> userInfos);

        void onForgotPassword(String username);
    }

}

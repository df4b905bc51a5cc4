/*
 * Declares what the login screen must show in response to LoginPresenter: errors with their code,
 * a user list to choose from, success, status codes and prompts.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.util.ArrayList;

/**
 * Description: 登录页面事件约定接口,需要UI继续表现定义此接口
 */

public interface LoginViewContract {

    /**
     * LoginPresenter's onMessage calls showError, showUserList, onLoginSuccess and onStatusCode;
     * showLoginPrompt and onForgotPassword are not called from it.
     */
    interface LoginView extends BaseView<LoginPresenter> {

        /**
         * 展示错误提示
         *
         * @param messageType
         * @param message
         */
        @Override
        void showError(int messageType, String message);

        /**
         * 选择用户登录
         *
         * @param users
         */
        void showUserList(LoginRequest request, ArrayList<UserInfo> users);

        /**
         * 登录业务成功,则展示加载成功的提示
         */
        void onLoginSuccess();

        /**
         * 不能登录用户类型提示
         *
         * @param request
         */
        void showLoginPrompt(LoginRequest request);

        /**
         * 事件处理回调
         *
         * @param messageType 事件提类型
         */
        void onStatusCode(int messageType);

        /**
         * 忘记密码
         *
         * @param phone
         */
        void onForgotPassword(String phone);
    }

    /**
     * Declares no methods; LoginPresenter implements it as a marker.
     */
    interface LoginEvents {

    }
}

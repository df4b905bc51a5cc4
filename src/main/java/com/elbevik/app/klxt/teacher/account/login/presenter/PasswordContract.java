/*
 * Declares the password screen's view callbacks, covering errors, user choice, loading, code
 * sending and field errors, together with the two password actions.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.util.ArrayList;

public interface PasswordContract {
    /**
     * Its presenter type is CheckCodePresenter, and showError overrides the BaseView declaration.
     */
    interface PasswordView extends BaseView<CheckCodePresenter> {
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
         * @param userList
         */
        void showUserList(LoginRequest request, ArrayList<UserInfo> userList);

        /**
         * 登录业务成功,则展示加载成功的提示
         */
        void onLoginSuccess();

        /**
         * 展示加载框
         */
        void showLoading(String msg, boolean cancelable);

        /**
         * 验证码已发送
         *
         * @param msg
         */
        void onSendCodeSuccess(String msg);

        /**
         * 事件处理回调
         *
         * @param messageType 事件提类型
         */
        void onStatusCode(int messageType);

        /**
         * 验证码输入错误
         *
         * @param message
         */
        void setCodeError(String message);

        /**
         * 密码错误
         *
         * @param message
         */
        void setPasswordError(String message);
    }

    interface PasswordActions {
        /**
         * resetPassword takes yhm then phoneNum, while changePassword takes mm then yhm, so the
         * argument order differs between the two.
         */
        void resetPassword(String yhm, String phoneNum);

        void changePassword(String mm, String yhm);
    }
}

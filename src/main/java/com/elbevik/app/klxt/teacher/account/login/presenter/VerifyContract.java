/*
 * Declares the verification screen's view callbacks and its one action, sending a code to a phone
 * number; VerifyPresenter drives this view.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.util.ArrayList;

public interface VerifyContract {
    /**
     * VerifyPresenter calls openCheckCode after a successful phone check, showMessage with the raw
     * body after a failed one, and setPhoneVerified with the result of its three-timestamp check.
     */
    interface VerifyView extends BaseView<VerifyPresenter> {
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
         * 不能登录用户类型提示
         *
         * @param request
         */
        void showLoginPrompt(LoginRequest request);

        /**
         * 展示提示信息
         *
         * @param code
         */
        void showMessage(String code);

        /**
         * 事件处理回调
         *
         * @param messageType 事件提类型
         */
        void onStatusCode(int messageType);

        /**
         * 打开验证码页面
         */
        void openCheckCode();

        /**
         * 设置验证码是否可用
         *
         * @param isClick
         */
        void setPhoneVerified(boolean isClick);
    }

    interface VerifyActions {
        /**
         * VerifyPresenter implements this by validating the number first, and the code page opens
         * only on success.
         */
        void sendCode(String phoneNum);
    }
}

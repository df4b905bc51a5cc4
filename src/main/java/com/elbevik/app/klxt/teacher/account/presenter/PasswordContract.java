/*
 * Contract for the change-password screen: the view shows a loading dialog and learns of success,
 * and the presenter takes the new and old password, the user id and an isBak flag.
 */
package com.elbevik.app.klxt.teacher.account.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

/**
 * 修改密码
 */

public interface PasswordContract {

    interface PasswordView extends BaseView<PasswordPresenterImpl> {

        /**
         * 更改密码成功
         */
        void onPasswordUpdated();

        /**
         * 展示加载框
         */
        void showLoading(String msg);
    }

    interface PasswordPresenter {

        /**
         * 更改密码
         */
        void updatePassword(String newPassword, String oldPassword, String userId, int isBak);
    }
}

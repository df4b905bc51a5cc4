/*
 * Pairs the scan-login action, which takes the scanned uuid, with the view calls that show loading
 * and the users the scan found.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.util.ArrayList;

/**
 * 扫码登录
 */

public interface ScanLoginContract {

    interface ScanLoginActions {
        void scanLogin(String uuid);
    }

    interface ScanLoginView extends BaseView<ScanLoginPresenter> {
        void showUserList(ArrayList<UserInfo> userInfos);

        void showLoading(String msg);

    }
}

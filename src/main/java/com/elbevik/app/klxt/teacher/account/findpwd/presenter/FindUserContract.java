/*
 * Pairs a presenter that sends or checks a verification code with a view that receives the
 * outcome: matched users, an SST user list, or a token from the send step.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.presenter;

import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.model.SSTUserInfo;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.util.ArrayList;

public interface FindUserContract {
    interface Presenter {
        void submit(FindPwdRequest request);
    }

    interface View extends BaseView<FindUserPresenter> {
        void showMatchedUsers(ArrayList<UserInfo> users);

        void showSstUsers(ArrayList<SSTUserInfo> users);

        /**
         * Called with the value returned when a code is sent, which may be null.
         */
        void showToken(String token);

        void showLoading(String msg);
    }
}

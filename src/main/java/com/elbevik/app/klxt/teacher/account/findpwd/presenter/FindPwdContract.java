/*
 * Pairs a presenter that submits a password request with a view that shows loading and learns when
 * it finishes.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.presenter;

import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.base.BaseView;

public interface FindPwdContract {

    interface Presenter {
        void submit(FindPwdRequest request);
    }

    interface View extends BaseView<FindPwdPresenter> {
        void onDone();

        void showLoading(String msg);
    }
}

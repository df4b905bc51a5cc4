/*
 * Declares a presenter that awards work credit to the teacher and a view that stops loading and
 * shows the returned credit and count.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;

public interface CreditContract {
    interface CreditPresenterContract {
        /**
         * 添加积分
         *
         * @param credit 添加的积分
         */
        void addCredit(int credit);
    }

    interface CreditView extends BaseView<CreditPresenter> {
        void dismissLoading();

        void showCredit(CreditAndCount count);
    }
}

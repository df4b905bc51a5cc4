package com.elbevik.app.klxt.teacher.account.login.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface HjyContract {

    interface HjyActions {

        void loadFromDb();

        void loadFromNetwork();

        void saveToDb();

    }

    interface HjyView extends BaseView<HjyPresenter> {

        /*显示空页面*/
        void showEmptyView();

        /*刷新页面*/
        void refreshList();

        void setHasData(boolean hasData);

        boolean isViewFinishing();

        void showLoading(String msg);
    }
}

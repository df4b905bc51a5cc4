/*
 * Pairs the actions a list presenter offers, which are loading from the database or network and
 * saving back, with the view callbacks it drives for loading, refreshing and storage permission.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface HjyContract {

    interface HjyActions {

        void loadFromDb();

        void loadFromNetwork();

        void saveToDb();

    }

    interface HjyView extends BaseView<HjyPresenter> {

        /*结束刷新*/
        void finishRefresh();

        /*刷新页面*/
        void refreshList();

        void requestStoragePermission(boolean hasData);

        boolean isViewFinishing();

        void showLoading(String msg);
    }
}

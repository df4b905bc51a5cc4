/*
 * Declares the homework-list screen's view and presenter. The presenter fills the list from the
 * local database or the server and reports back through refresh, sync and progress calls on the
 * view.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface HomeWorkListContract2 {
    interface ListView2 extends BaseView<HomeWorkListPresenterImpl> {
        /**
         * 刷新（本地数据库／远程数据）列表
         */
        void refreshListView();

        /**
         * 加载列表后的回调
         */
        void onListSynced();

        void showContentOrEmpty();

        void hideProgress();

        /**
         * Each presenter callback stops early when this is false.
         */
        boolean isActive();

        void showNoMoreData();
    }

    interface ListPresenter {
        /**
         * 从本地数据库加载列表
         */
        void loadCachedList();

        /**
         * 刷新列表
         *
         * @param isRefresh 若为true，则重置分页
         */
        void loadList(boolean isRefresh, int type);

        /**
         * 删除作业
         */
        void deleteHomeWork(int homeWorkId);
    }
}

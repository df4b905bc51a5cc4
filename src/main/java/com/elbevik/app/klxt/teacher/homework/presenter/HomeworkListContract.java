/*
 * Declares the homework list screen. The presenter loads server pages, deletes by id and reads
 * cached rows. The view shows the list, ends loading and refresh, starts polling and reports
 * whether it is finishing.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface HomeworkListContract {
    interface HomeworkListPresenterContract {
        void loadHomework(boolean initial);

        void deleteHomework(int id);

        /**
         * 读取缓存数据
         */
        void loadCachedHomework();
    }


    interface HomeworkListView extends BaseView<HomeworkListPresenter> {
        void showNoMoreData();

        void dismissLoading();



        void startHomeworkPolling();

        void showHomework();

        boolean isViewFinishing();

        void finishRefresh();

        void showDeleteSuccess();
    }
}

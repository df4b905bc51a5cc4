/*
 * Pairs StudentDetailListener, which asks for a page of a class's student details with a page size
 * and a restart flag, with the view callbacks StudentDetailPresenter uses for totals, list
 * visibility, end of data and indicators.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface StudentDetailContract {

    interface StudentDetailListener {

        void loadStudents(String schoolCode, String classCode, String userId, int pageSize, boolean showDialog);

    }

    interface StudentDetailView extends BaseView<StudentDetailPresenter> {
        void showNoMoreData();

        void setTotalCount(int totalCount);

        void setListVisible(boolean isShow);

        boolean isViewActive();

        void hideProgress();

        void finishRefresh();

        void showLoadMore();

    }

}

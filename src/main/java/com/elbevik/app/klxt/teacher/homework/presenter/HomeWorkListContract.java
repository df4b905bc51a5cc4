/*
 * Pairs the paged homework list request with the view callbacks HomeWorkListPresenter makes; those
 * callbacks check isViewActive first, then update counts and refresh and load-more state.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface HomeWorkListContract {

    interface HomeWorkListListener {

        void loadHomeWork(String userId, int pageIndex);

    }

    interface HomeWorkListView extends BaseView<HomeWorkListPresenter> {
        void showNoMoreData();

        void setTotalCount(int totalCount);

        boolean isViewActive();

        void hideProgress();

        void finishRefresh();

        void showLoadMore();
    }

}

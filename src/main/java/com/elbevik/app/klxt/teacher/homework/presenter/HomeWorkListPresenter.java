/*
 * Loads the homework student list for a user and page through HomeWorkApi and keeps the latest
 * result in homeWorkList, which the view reads through getStudents. Every non-empty response
 * replaces the list, whatever pageIndex was asked for, and the count shown is the size of that
 * response. Callbacks check isViewActive before touching the view.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListContract.HomeWorkListListener;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListContract.HomeWorkListView;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListPresenter extends BasePresenter<HomeWorkListView> implements HomeWorkListListener {

    private Context context;
    private HomeWorkApi homeWorkApi;
    /**
     * Replaced wholesale by each non-empty response; an empty response leaves the previous
     * contents in place.
     */
    private List<HomeWorkStudentDetail> homeWorkList = new ArrayList<>();

    public HomeWorkListPresenter(HomeWorkListView view, Context context) {
        super(view);
        this.context = context;

        homeWorkApi = new HomeWorkApi();
    }

    @Override
    public void refresh() {
        getView().hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeWorkList.clear();
    }

    @Override
    public void loadHomeWork(String userId, int pageIndex) {
        // 313 is the only request code this presenter issues and the only case handled below.
        homeWorkApi.getPureTextWorkStudentList(tag, userId, pageIndex, new HomeWorkListCallback(313));
    }

    class HomeWorkListCallback<T> extends ParsedCallback {

        private int requestCode;

        public HomeWorkListCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult<T>) result);
        }

        @Override
        public void onFailure(int errorCode, String msg, String errorMsg) {
            if (!getView().isViewActive()) {
                return;
            }
            // Only a non-empty server error is shown; there is no fallback message.
            if(!StringUtils.isEmpty(errorMsg)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, errorMsg);
            }

            // Refresh, load-more and loading states are reset on every failure, whether or not a
            // message was shown.
            getView().finishRefresh();
            getView().showLoadMore();
            getView().hideLoading();
        }

        public void handleResult(ApiResult<T> result) {
            if (!getView().isViewActive()) {
                return;
            }
            // finishRefresh runs before the cast, so the refresh indicator stops even if the value
            // cannot be read.
            getView().finishRefresh();

            switch (requestCode) {
                case 313:
                    try {
                        List<HomeWorkStudentDetail> dataList = (List<HomeWorkStudentDetail>) result.getValue();
                        if (null != dataList && dataList.size() > 0) {
                            homeWorkList.clear();
                            homeWorkList.addAll(dataList);
                            // The count shown is the number of items in this response, for example
                            // 12 for a 12-item page, not a server total.
                            int totalCount = homeWorkList.size();
                            getView().setTotalCount(totalCount);
                        } else {
                            getView().setTotalCount(0);
                        }
                        getView().hideProgress();
                    } catch (Exception e) {
                        Log.d(tag, Log.getStackTraceString(e));
                    }

                    getView().showLoadMore();
                    break;
            }
        }
    }

    public List<HomeWorkStudentDetail> getStudents() {
        return homeWorkList;
    }


}

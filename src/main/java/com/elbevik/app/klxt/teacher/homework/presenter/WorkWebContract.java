package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;

public interface WorkWebContract {

    public interface WorkWebView extends BaseView<MissionCompletedPresenter> {
        void showLoading(String msg, boolean cancelable);

        void showNoMoreData();

        /**
         * 提交成功
         */
        void onSubmitSuccess();

        void showMissionCompleted(int allCount, MissionCompleted data);

        /**
         * 刷新列表
         */
        void refreshList();

        void showMessage(String msg);

        /**
         * 加载失败
         */
        void showError();

        /**
         * 暂无数据
         */
        void showEmpty();

        void showProgress();

        void hideProgress();

        boolean isViewFinishing();

        void dismissDialog();

        void refreshView();

        void finishView();
    }

    public interface WorkWebJsCallback {
        //JS带参数无返回值方法
        void invokeJsVoid(String func, String msg);

        //JS带参数无返回值方法
        void invokeJsTextInt(String func, String msg, String data, int code);

        //JS带参数无返回值方法
        void invokeJsTextIntInt(String func, String msg, String data, int code, int code1);

        //JS带参数无返回值方法
        void invokeJsTextIntBoolInt(String func, String msg, String data, int code, boolean isShow, int code1);

        //JS带参数无返回值方法
        void invokeJsTextTextIntInt(String func, String msg, String data, String msg1, int showType, int type);

        //JS带参数无返回值方法
        void invokeJsBoolInt(String func, boolean msg, int code);

        void invokeJsIntText(String func, String msg, int code, String data);
    }
}

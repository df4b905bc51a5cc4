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
        void sendBackWork(String userId, String submitWorkId);

        void removeComment(String targetId, String commentId, String userId, int requestCode);

        void addPraise(String userId, String school, String target, int category, int requestCode);

        void loadMissions(String workId, String classCode, String userId, int submitUserCount, boolean resetPage, int requestCode);

        void addComment(String target, String school, String userId, String content, int category, int requestCode);

        void setRecommended(String submitWorkId, boolean recommend, int requestCode);

        void saveDoodle(String userId, String submitWorkId, int imgIndex, String imgUrl);
    }
}

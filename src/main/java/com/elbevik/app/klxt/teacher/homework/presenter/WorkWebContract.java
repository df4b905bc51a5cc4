/*
 * Declares two contracts for a web-based homework page. One is a view side that gets driven to
 * show loading, data and empty states and the outcomes of submit, praise, comment, recommend,
 * send-back and removal actions. The other is a callback side whose methods carry user, work,
 * school and comment identifiers, most with an int request code.
 */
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

        void onPraiseAdded();

        void onCommentAdded(String commentId);

        void onRecommendChanged();

        void finishRefresh();

        void refreshMissionItem();

        void onSendBackSuccess();

        boolean isViewFinishing();

        void refreshList();

        void showContentOrEmpty();

        void onCommentRemoved();
    }

    /**
     * Every action method returns void, so any outcome has to come back through other calls rather
     * than through a return value.
     */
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

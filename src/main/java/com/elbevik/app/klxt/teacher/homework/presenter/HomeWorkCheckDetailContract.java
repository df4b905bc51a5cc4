/*
 * Declares what the homework check-detail screen and its presenter exchange. The presenter sends
 * score-list, homework-detail, remark and share-credit requests, and each answer comes back as
 * calls on the view, guarded by isViewFinishing().
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;

/**
 * 批改页面契约层
 */
public interface HomeWorkCheckDetailContract {
    /**
     * Every callback checks isViewFinishing() before touching the view, so the view must report it
     * without side effects.
     */
    interface CheckDetailView extends BaseView<HomeWorkCheckDetailPresenterImpl> {
        void showNoMoreData();

        void dismissLoading();

        /**
         * 显示作业批改详情
         */
        void showCheckDetail(ChechDetailInfo checkDetail);

        /**
         * 显示成功完成作业列表
         */
        void refreshAchieveList();

        /**
         * 显示没有完成作业列表
         */
        void refreshUnachieveList();

        /**
         * 加载失败
         */
        void onLoadFailed();

        /**
         * 作业详细信息
         */
        void showHomeWorkDetail(HomeWorkTeacherDetail info);

        boolean isViewFinishing();

        /**
         * Called only when a score-list request starts.
         */
        void showLoadingIfEmpty();

        /**
         * Called after any failed request and after each successful score-list load.
         */
        void startHomeworkPolling();

        /**
         * Receives the credit result of a share after the day's share count has been saved.
         */
        void showCreditCount(CreditAndCount creditAndCount);

        void onRemarkSubmitted();

        /**
         * Called on a successful homework-detail response, just before showHomeWorkDetail.
         */
        void hideRefreshing();

        /**
         * Called together with startHomeworkPolling, both after a score-list load and after any
         * failure.
         */
        void showSections();
    }

    interface CheckDetailPresenter {
        /**
         * 加载作业批改详情
         */
        void submitCheck(int homeWorkId, String classCode);

        void loadHomeWorkDetail(int workId, String classCode);

        void submitRemark(int duration, String remark);

        void addShareCredit(int count);
    }
}

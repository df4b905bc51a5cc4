package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

/**
 * Contract for showing submission progress and status.
 */
public interface SubmitProgressContract {
    interface SubmitProgressPresenterContract {
        void setStatus(String status);

        void setProgress(int progress);

        void stopProgress();
    }


    interface SubmitProgressView extends BaseView<AudioPlayPresenterImpl> {
        boolean canOperate();

        void showLoading(String msg, boolean cancelable);

        void dismissLoading();

        void showToast(String msg);


        void showLoading();

        /**
         * delay is a long, a duration passed to the view.
         */
        void showDelay(long delay);

        void hideLoading();

        void showProgress();

        boolean isDestroyed();

        void showFinish();
    }
}

/*
 * Declares the presenter and view sides of a timed recording screen. The presenter starts
 * recording for a maximum number of seconds, finishes with a file path and stops its timer. The
 * view shows elapsed time, loading and toasts, and confirms discarding.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface SubmitProgressContract {
    interface SubmitProgressPresenterContract {
        void finishRecording(String path);

        void startRecording(int maxSeconds);

        void stopTimer();
    }


    interface SubmitProgressView extends BaseView<AudioPlayPresenterImpl> {
        boolean canOperate();

        void showLoading(String msg, boolean cancelable);

        void dismissLoading();

        void showToast(String msg);


        void startRecording();

        void showElapsedSeconds(long delay);

        void stopRecording();

        void confirmDiscardAndExit();

        boolean isDestroyed();

        void resetRecordTime();
    }
}

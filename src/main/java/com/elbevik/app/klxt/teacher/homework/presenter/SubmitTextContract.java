/*
 * Declares a presenter that loads a student's submitted text results by student, class and edit
 * id, and a view that redraws and ends loading and refresh.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface SubmitTextContract {
    interface SubmitTextPresenterContract {
        void submitTexts(String studentCode, String classCode, int editId);
    }


    interface SubmitTextView extends BaseView<SubmitTextPresenter> {
        void dismissLoading();


        void refreshList();

        void finishRefresh();

        void showTexts();

        boolean isViewFinishing();
    }
}

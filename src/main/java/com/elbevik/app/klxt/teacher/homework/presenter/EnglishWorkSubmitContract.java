/*
 * Declares the English homework submission screen. Its view shows a SubmitEnglishWorkInfo,
 * refreshes its list and switches between content and empty state, and a separate callback
 * requests one student's work by edit id and several codes.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkInfo;

public interface EnglishWorkSubmitContract {

    interface EnglishWorkSubmitView extends BaseView<EnglishWorkSubmitPresenter> {
        void dismissLoading();

        void refreshList();

        void showWorkInfo(SubmitEnglishWorkInfo workInfo);

        void showContentOrEmpty();

        void finishRefresh();
    }

    interface UploadCallback {
        /**
         * Loads the submitted English homework of one student.
         */
        void submitWork(int editId, String homeworkCode, String studentCode, String classCode, String schoolCode);
    }
}

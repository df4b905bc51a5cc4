/*
 * Links the English answer screen to its presenter, which loads class-level answer groups and
 * per-group student answers and asks the view to refresh or dismiss loading.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface EngAnswerContract {

    interface EngAnswerView extends BaseView<EngAnswerPresenterImpl> {
        void dismissLoading();


        boolean isViewFinishing();

        void refreshList();

        void refreshData();

    }

    interface EngAnswerPresenter {

        void loadAnswerDetails(int groupId, String workShareId, int classId, int stage);

        void loadStudentAnswers(int groupId, String workShareId, int classId, int stage, int userId, int position);

    }

}

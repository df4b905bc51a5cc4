/*
 * Pairs the single homework submission request with the view callbacks SelectMemberPresenter
 * makes: a non-cancellable loading message while sending, the selected head count after members
 * are collected, and onSubmitSuccess once the server accepts.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.SelectClassMemberInfo;
import com.elbevik.app.klxt.teacher.homework.model.SelectEnglishQuestion;

import java.util.List;

public interface SelectMemberContract {

    interface SelectMemberListener {

        /**
         * The implementation builds one HomeWorkApi.addHomeWork request from these values;
         * selMemberList carries the per-class student picks.
         */
        void submitHomeWork(int subject, String taskTitle, String taskContent, String attList, List<SelectClassMemberInfo> selMemberList, String SchoolCode, String UserCode, String ComSchoolCod, String ComSchool, String taskStartTimeString, String taskEndTimeString, String taskEndRemark, int EndMin, SelectEnglishQuestion englishQuestion, SelectEnglishQuestion secondEnglishQuestion, int question, int doType);

    }

    interface SelectMemberView extends BaseView<SelectMemberPresenter> {
        void showLoading(String msg, boolean cancelable);

        void showSelectedCount(int count);

        void onSubmitSuccess();
    }

}

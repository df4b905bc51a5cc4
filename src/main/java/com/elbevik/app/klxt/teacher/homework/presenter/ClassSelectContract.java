/*
 * Pairs the class-selection screen with its presenter. The presenter fetches grades, classes and
 * students, tracks which items are checked, and calls back into the view to show loading, the
 * grade name and refreshed class lists. getCurrentItem lets the presenter attach fetched students
 * to the class the view has in focus.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;

import java.util.ArrayList;

public interface ClassSelectContract {

    interface ClassSelectView extends BaseView<ClassSelectPresenterImpl> {
        void showLoading(String msg, boolean cancelable);

        void dismissLoading();


        boolean isViewFinishing();

        void showGradeName(String name);

        void refreshClassList();

        void refreshData();

        WinChoosableItem getCurrentItem();

    }

    interface ClassSelectPresenter {

        void loadGrades();

        void selectGrade(int index);

        void loadClassesOfGrade(String gradeCode);

        void saveSelection(String gradeCode, String classCode, int workType);

        void loadClassStudents(String classCode);

        ArrayList<SelectClass> collectSelection();

        void selectAll(boolean select);

        int getSelectedCount();

        void loadGradeInfo(int gradeLevel);

    }

}

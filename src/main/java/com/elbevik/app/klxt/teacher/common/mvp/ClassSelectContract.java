/*
 * The presenter loads the classes and then calls the view back in a fixed order: refreshList, then
 * showSelected, then showAllSelected when every item is checked, then showList or
 * showContentOrEmpty.
 */
package com.elbevik.app.klxt.teacher.common.mvp;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;

import java.util.List;

/**
 * Contract of the class picker (SelectClassAct): the teacher's classes as choosable items, some of
 * them chosen before.
 */
public interface ClassSelectContract {

    /**
     * Binds the view to ClassSelectPresenterImpl through BaseView.
     */
    interface ClassSelectView extends BaseView<ClassSelectPresenterImpl> {

        void showLoading(String msg, boolean cancelable);

        void dismissLoading();

        /**
         * The list is built or changed: show it.
         */
        void refreshList();

        /**
         * Shows or hides the select-all row by what the list holds.
         */
        void showList();

        /**
         * Loading ended without classes to show.
         */
        void showContentOrEmpty();

        /**
         * Every class is chosen.
         */
        void showAllSelected();

        /**
         * The classes chosen when the picker opened.
         */
        void showSelected(List<WinChoosableItem> items);
    }

    interface ClassSelectPresenter {

        /**
         * userId picks whose classes are fetched.
         */
        void loadClasses(String userId);
    }
}

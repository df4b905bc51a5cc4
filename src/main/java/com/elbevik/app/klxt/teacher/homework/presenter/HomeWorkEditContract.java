/*
 * Pairs a listener for filtering by volume and loading textbooks for a SubjectType with a view
 * bound to TextbookResourcePresenter that handles refresh and content-or-empty display.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;

public interface HomeWorkEditContract {

    interface HomeWorkEditListener {

        void filterByVolume();

        void loadTextbooks(SubjectType subjectType);

    }

    interface HomeWorkEditView extends BaseView<TextbookResourcePresenter> {

        void showContentOrEmpty();

        void setupRecyclerView();

        void finishRefresh();

        void onRefreshNoop();

    }

}

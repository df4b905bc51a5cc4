/*
 * Links the paragraph detail screen to its presenter, which loads one chapter's paragraphs for a
 * subject and tracks which answers are selected; the view shows empty, refreshed or photo-mode
 * states.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.model.DetailParagraph;

import java.util.List;

public interface ParagraphDetailContract {

    interface ParagraphDetailView extends BaseView<ParagraphDetailPresenterImpl> {

        boolean isViewFinishing();

        void showEmpty();

        void refreshData();

        void refreshList();

        void showPhotoMode(boolean isPhoto);

    }

    interface ParagraphDetailPresenter {

        void loadDetailParagraphs(SubjectType subjectType);

        List<DetailParagraph> getSelectedParagraphs();

        void clearSelection();

    }

}

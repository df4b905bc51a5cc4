/*
 * Declares the view and presenter roles for a book chapter screen. The presenter loads chapter
 * groups, turns a chapter into its questions and updates its paragraphs, and the view answers with
 * chapter, paragraph-count, refresh and empty-state updates.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.model.QuestionDetail;

import java.util.ArrayList;
import java.util.List;

public interface BookChapterContract {

    /**
     * The view is typed to the concrete ChapterQuestionPresenterImpl rather than to
     * ChapterPresenter.
     */
    interface ChapterView extends BaseView<ChapterQuestionPresenterImpl> {
        void updateParagraphCount(int num);

        boolean isViewFinishing();

        void showChapters();

        void finishRefresh();

        void updateEmptyState();
    }

    interface ChapterPresenter {
        String getChapterNames();

        int getQuestionCount();

        void loadChapterGroups();

        void updateChapterParagraphs(List<ParagraphInfo> paragraphList, BookChapterInfo chapterInfo);

        ArrayList<QuestionDetail> getChapterQuestions(BookChapterInfo data);
    }
}

/*
 * Declares the paragraph picking screen. The presenter loads a book's paragraphs and reports the
 * selected ones, while the view redraws the list and marks each selected position.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;

import java.util.ArrayList;

public interface ParagraphContract2 {
	interface ParagraphView extends BaseView<ParagraphPresenterImpl2> {
        void dismissLoading();

		void refreshList();

		void showContentOrEmpty();

		void finishRefresh();

		void selectParagraph(int position);
	}

	interface  ParagraphPresenter {
		void loadParagraphs(String classId, String bookId, int subjectId);

		ArrayList<ParagraphInfo> getSelectedParagraphs();
	}
}

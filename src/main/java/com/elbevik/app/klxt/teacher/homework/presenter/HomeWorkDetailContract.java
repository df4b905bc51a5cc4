/*
 * Declares how the homework detail screen and its presenter talk. The presenter loads answers,
 * check statistics, chapters and teacher detail, submits a review and records a share credit; the
 * view redraws lists or shows results and errors.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;

public interface HomeWorkDetailContract {
	interface HomeWorkDetailView extends BaseView<HomeWorkDetailPresenterImpl> {
        void showNoMoreData();

        void dismissLoading();

		void refreshList();

		void refreshAnswers();

		void refreshNoAnswerList();

		void finishRefresh();

		void showChapterList();

		void showAnswerLoading();

		boolean isViewFinishing();

		/**
		 * Shown for failures of both the check-detail request and the teacher-detail request.
		 */
		void showCheckError();

		void showAnswerError();

		/**
		 * Called on each successful check-detail reply, before the detail itself is shown.
		 */
		void startHomeworkPolling();
		
		void showCheckDetail(ChechDetailInfo detail);

		void showReviewSuccess();

		void showReviewError();

		void showCredit(CreditAndCount credit);

		void showTeacherDetail(HomeWorkTeacherDetail work);
	}

	interface HomeWorkDetailPresenter {
		void loadAnswers(int type, String groupId);

		void loadCheckDetail(int type, String groupId);

		void submitReview(int type, String groupId);

		void loadChapters(int type, String


				groupId);

		void loadTeacherDetail(int type, String groupId);

		void shareCredit(int type);
	}
}

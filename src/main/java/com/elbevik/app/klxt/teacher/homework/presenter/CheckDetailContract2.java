/*
 * Defines the view and presenter contract for a homework check-detail screen. The presenter loads
 * student rows from one of three requests and drives the view through its loading, refresh,
 * empty-state and no-more-data calls.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface CheckDetailContract2 {
	interface CheckDetailView extends BaseView<CheckDetailPresenterImpl> {
        void dismissLoading();

        void showNoMoreData();

		void refreshList();

		void showLoadingIfEmpty();

		void finishRefresh();

		boolean isViewFinishing();
		
		void showContentOrEmpty();
	}

	/**
	 * Each load method fills the student list and ends with refreshList and finishRefresh.
	 */
	interface CheckDetailPresenter {
		void loadDetail(int type, String workId);

		void loadStudentDetail(int type, String workId, String groupId);
		
		void loadPage(String userId, String schoolCode, int type, boolean first);
	}
}

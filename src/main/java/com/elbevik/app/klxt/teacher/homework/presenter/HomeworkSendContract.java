/*
 * Declares the contract for sending a homework reminder. The presenter submits the reminder and
 * builds a tip text, while the view shows loading and closes the page.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface HomeworkSendContract {
	interface HomeworkSendView extends BaseView<HomeworkSendPresenterImpl> {
        void showLoading(String msg, boolean cancelable);

        void dismissLoading();

		boolean isViewFinishing();

		void finishPage();
	}

	interface HomeworkSendPresenter {
        void submitHomework(String workId, String schoolCode, String reminderUserIds, String reminderClassIds, String reminderMsg);

        String buildSendTip(String sendClassDesc, String workTitle, String endTime);
    }
}

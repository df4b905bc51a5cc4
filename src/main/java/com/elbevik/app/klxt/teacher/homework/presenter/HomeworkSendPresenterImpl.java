/*
 * Submits a homework reminder and formats the tip shown after sending. submitHomework sends one
 * request whose callback shows a blocking loading message. On success it shows a success message
 * and closes the page; on failure it picks a warning or an error depending on whether the network
 * is reachable.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.DisplayUtil;

public class HomeworkSendPresenterImpl extends BasePresenter<HomeworkSendContract.HomeworkSendView> implements
        HomeworkSendContract.HomeworkSendPresenter {
	private Context context;
	private HomeWorkApi homeworkApi;

	public HomeworkSendPresenterImpl(HomeworkSendContract.HomeworkSendView view, Context context) {
		super(view);
        this.context = context;
		homeworkApi = new HomeWorkApi();
	}

	@Override
	public void refresh() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void submitHomework(String workId, String schoolCode, String reminderUserIds, String reminderClassIds, String reminderMsg) {
		homeworkApi.addHomeWorkReminded(tag, workId, schoolCode, reminderUserIds, reminderClassIds, reminderMsg,
                new HomeworkSendCallback(2));
	}

	/**
	 * Example: a 45-character title becomes its first 30 characters plus "...", 33 characters in
	 * all, while a title of exactly 30 is kept whole. A null title throws.
	 */
	@Override
	public String buildSendTip(String sendClassDesc, String workTitle, String endTime) {
        // long titles are cut to 30 characters
        return context.getString(R.string.homework_sended_tip, sendClassDesc,
                workTitle.length() > 30 ?  workTitle.substring(0, 30) + "..." : workTitle,
                endTime);
	}

	class HomeworkSendCallback extends ParsedCallback<ApiResult<String>> {

		private int requestCode;

		public HomeworkSendCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onStart() {
			if (getView().isViewFinishing()) {
				return;
			}
			// Not cancelable, so the user cannot dismiss it while the request runs.
			getView().showLoading(context.getString(R.string.common_submit_data_start), false);
		}

		@Override
		public void onResponse(ApiResult<String> result) {
			if (getView().isViewFinishing()) {
				return;
			}
			getView().dismissLoading();
			getView().showMessage(ToastUtil.ToastType.SUCCESS, context.getString(R.string.common_submit_data_success));
			getView().finishPage();
		}

		@Override
		public void onFailure(int errorCode, String errorType, String errorMsg) {
			if (getView().isViewFinishing()) {
				return;
			}
			getView().dismissLoading();
			// With a network, the failure is shown as a warning with the urge-once text; without
			// one, it is shown as a generic connection error.
			if (DisplayUtil.isNetworkAvailable(context)) {
				getView().showMessage(ToastUtil.ToastType.WARNING, context.getString(R.string.homework_urge_once));
			} else {
				getView()
						.showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_http_exception_error));
			}
		}

		/**
		 * Returns false; the callback shows its own messages through showMessage.
		 */
		@Override
		public boolean shouldShowToast() {
			return false;
		}
	}
}

/*
 * Loads the parts of a homework detail screen (answer lists, chapter results, check statistics and
 * teacher detail) and sends review and share-credit requests. Each method issues one api call with
 * a HomeWorkDetailCallback carrying a request code. The callback casts the reply for that code,
 * then either updates the presenter's lists or passes the value to the view. The view reads the
 * lists through the getters, and the lists are emptied on destroy.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkChapterInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailPresenterImpl extends BasePresenter<HomeWorkDetailContract.HomeWorkDetailView> implements
		HomeWorkDetailContract.HomeWorkDetailPresenter {
	/**
	 * Each holds the header row plus up to ten students, rebuilt by splitAnswerList on every
	 * answer reply.
	 */
	private List<EngWorkAnswerStuDetailInfo> answerList = new ArrayList<>(), noAnswerList = new ArrayList<>();
	private List<SubmitEnglishWorkChapterInfo> chapterList = new ArrayList<>();
	private HomeWorkApi homeworkApi;
	private CommonApi commonApi;

	private Context context;
	private UserInfo userInfo;

	public HomeWorkDetailPresenterImpl(Context context, HomeWorkDetailContract.HomeWorkDetailView view,
			UserInfo userInfo) {
		super(view);
		this.context = context;
		this.userInfo = userInfo;
		homeworkApi = new HomeWorkApi();
		commonApi = CommonApi.getInstance();
	}

	/**
	 * Redraws the three views from the lists already held, without sending a request.
	 */
	@Override
	public void refresh() {
		getView().refreshList();
		getView().refreshNoAnswerList();
		getView().showChapterList();
	}

	/**
	 * Empties the lists after the base teardown, so a view still holding them through the getters
	 * sees no rows.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		answerList.clear();
		noAnswerList.clear();
		chapterList.clear();
	}

	@Override
	public void loadChapters(int type, String groupId) {
		homeworkApi.getSubmitEnglishWorkResultList4Class(tag, type, groupId, new HomeWorkDetailCallback(311));
	}

	@Override
	public void loadAnswers(int type, String groupId) {
		homeworkApi.getEnglishScore4Class(tag, type, groupId, "", new HomeWorkDetailCallback(19));
	}

	@Override
	public void loadCheckDetail(int type, String groupId) {
		homeworkApi.getEnglishWorkDetailStatistics4Class(tag, type, groupId, new HomeWorkDetailCallback(18));
	}

	@Override
	public void submitReview(int type, String groupId) {
		homeworkApi.updateHomeWorkEndDate(tag, userInfo.getSchoolCode(), userInfo.getUserId(), type, groupId, new HomeWorkDetailCallback(136));
	}

	@Override
	public void loadTeacherDetail(int type, String groupId) {
		homeworkApi.getHomeWorkDetailByWorkId(tag, type, userInfo.getUserId(), new HomeWorkDetailCallback(320));
	}

	@Override
	public void shareCredit(int workId) {
		commonApi.addTeacherWorkCredit(tag, userInfo.getUserId(), workId, new HomeWorkDetailCallback(325));
	}

	/**
	 * A null result leaves both lists as they were. Otherwise both are cleared first, so a group
	 * missing from the reply ends up empty, without even the header.
	 */
	private void splitAnswerList(EngWorkAnswerStuInfo result) {
		if (null != result) {
			answerList.clear();
			noAnswerList.clear();
			List<EngWorkAnswerStuDetailInfo> list1 = result.getAchieveList();
			List<EngWorkAnswerStuDetailInfo> list2 = result.getNoAchieveList();
			// header row shown at the top of each list
			EngWorkAnswerStuDetailInfo title = new EngWorkAnswerStuDetailInfo();
			title.setTrueName("姓名");
			title.setUserId("总分");
			title.setTitleDesc("用时");

			// keep the header plus at most ten entries
			if (!StringUtils.isEmpty(list1) && list1.size() > 0) {
				// The header goes into the server's own list, so the size counts it. Example: 15
				// students make 16 rows, and subList(0, 11) keeps the header and the first 10; 7
				// students make 8 rows, and all are kept.
				list1.add(0, title);
				answerList.addAll(list1.size() >= 11 ? list1.subList(0, 11) : list1);
			}
			if (!StringUtils.isEmpty(list2) && list2.size() > 0) {
				list2.add(0, title);
				noAnswerList.addAll(list2.size() >= 11 ? list2.subList(0, 11) : list2);
			}
		}
	}

	public List<EngWorkAnswerStuDetailInfo> getAnswerList() {
		return answerList;
	}

	public List<EngWorkAnswerStuDetailInfo> getNoAnswerList() {
		return noAnswerList;
	}

	public List<SubmitEnglishWorkChapterInfo> getChapterList() {
		return chapterList;
	}

	/**
	 * Request codes are 19 for answers, 18 for check statistics, 136 for review, 311 for chapters,
	 * 320 for teacher detail and 325 for share credit. Only 19 shows a loading state on start.
	 */
	class HomeWorkDetailCallback<T> extends ParsedCallback<ApiResult<T>> {

		private int requestCode;

		public HomeWorkDetailCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onStart() {
			if (getView().isViewFinishing()) {
				return;
			}
			switch (requestCode) {
			case 19:
				getView().showAnswerLoading();
				break;
			default:
				break;
			}
		}

		@Override
		public void onResponse(ApiResult<T> result) {
			if (getView().isViewFinishing()) {
				return;
			}
			// Loading is dismissed for every response, including codes that do not show it on
			// start.
			getView().dismissLoading();
			switch (requestCode) {
			case 19:
				try {
					EngWorkAnswerStuInfo answerInfo = (EngWorkAnswerStuInfo) result.getValue();
					splitAnswerList(answerInfo);
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				getView().refreshList();
				getView().refreshNoAnswerList();
				getView().finishRefresh();
				getView().refreshAnswers();
				break;
			case 18:
				try {
					// Polling starts before the cast, so it runs even when the reply cannot be
					// read as a check detail.
					getView().startHomeworkPolling();
					ChechDetailInfo detailInfo = (ChechDetailInfo) result.getValue();
					getView().showCheckDetail(detailInfo);
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				break;
			case 136:
				getView().showReviewSuccess();
				break;
			case 311:
				try {
					// Cleared before the cast, so an unreadable reply leaves no chapters shown.
					chapterList.clear();
					List<SubmitEnglishWorkChapterInfo> list = (List<SubmitEnglishWorkChapterInfo>) result.getValue();
					if (null != list && list.size() > 0) {
						chapterList.addAll(list);
					}
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				getView().showChapterList();
				getView().finishRefresh();
				break;
			case 320:
				try {
					HomeWorkTeacherDetail detail = (HomeWorkTeacherDetail) result.getValue();
					getView().showTeacherDetail(detail);
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				break;
			case 325:
				CreditAndCount creditCount = null;
				try {
					creditCount = (CreditAndCount) result.getValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Without a credit value the method returns here, so nothing is saved and the view
				// is not told.
				if (null == creditCount) {
					return;
				}

				Log.d(tag, " share credit Count:" + creditCount.toString());
				// Stores the day count under the user id and today's date in yyyy-MM-dd form.
				CheckDetailStatistics.saveShareCount(context, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"),
						creditCount.getDaycount());
				getView().showCredit(creditCount);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int errorCode, String errorType, String errorMsg) {
			if (getView().isViewFinishing()) {
				return;
			}
			// These three calls run for every failed request, before any code-specific message.
			getView().dismissLoading();
			getView().finishRefresh();
			getView().refreshAnswers();
			switch (requestCode) {
			case 136:
				getView().showReviewError();
				break;
			case 18:
				getView().showCheckError();
				break;
			case 19:
				getView().showAnswerError();
				break;
			case 311:
				getView().refreshAnswers();
				break;
			// A failed share credit is only logged; the view gets no message.
			case 325:
				Log.d(tag, "homeWorkCheckDetail share add credit onError: " + errorMsg);
				break;
			case 320:
				getView().showCheckError();
				break;
			default:
				break;
			}
		}
	}

}

/*
 * Loads the students of a homework from one of three server requests and keeps them in one list
 * that the view reads through getStudentList. Each load method sends a request with a
 * CheckDetailCallback tagged by a request code. The callback casts the reply for that code,
 * rebuilds or extends the list, and tells the view to redraw. Paged loading tracks its position in
 * currentPage, which loadPage resets when first is set and which advances after each reply that
 * reports a next page.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.PagedList;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailPresenterImpl extends BasePresenter<CheckDetailContract2.CheckDetailView> implements
		CheckDetailContract2.CheckDetailPresenter {
	/**
	 * Every response branch writes to this list, and getStudentList hands out this same instance,
	 * so the view sees each change after refreshList.
	 */
	private List<CheckDetailStudentInfo> students = new ArrayList<>();
	private HomeWorkApi homeworkApi;

	private UserInfo userInfo;
	
	public CheckDetailPresenterImpl(CheckDetailContract2.CheckDetailView view, UserInfo userInfo) {
		super(view);
		this.userInfo = userInfo;
		homeworkApi = new HomeWorkApi();
	}

	@Override
	public void refresh() {
		getView().refreshList();
	}

	@Override
	public void loadDetail(int type, String workId) {
		homeworkApi.getReadWorkScoreList(tag, userInfo.getUserId(), userInfo.getSchoolCode(), type, workId, new CheckDetailCallback(19));
	}
	
	/**
	 * With first false, the request uses the page left by the previous reply. For example, after
	 * pages 1 and 2 both reported a next page, currentPage is 3.
	 */
	@Override
	public void loadPage(String groupId, String workId, int type, boolean first) {
		if (first) {
			currentPage = 1;
		}
		homeworkApi.getSubmitHomeWorkListByRead(tag, groupId, workId, userInfo.getUserId(), type, currentPage,
				new CheckDetailCallback(297));
	}

	@Override
	public void loadStudentDetail(int type, String workId, String groupId) {
		homeworkApi.getEnglishScore4Class(tag, type, workId, groupId, new CheckDetailCallback(312));
	}

	/**
	 * Merges achievers and then non-achievers into one list and passes it as the first argument,
	 * so the header goes above both groups. A null result leaves the list untouched.
	 */
	private void buildStudentList(EngWorkAnswerStuInfo result) {
		if (null != result) {
			List<EngWorkAnswerStuDetailInfo> list1 = result.getAchieveList();
			List<EngWorkAnswerStuDetailInfo> list2 = result.getNoAchieveList();
			List<CheckDetailStudentInfo> detailList = new ArrayList<>();
			appendStudents(list1, detailList);
			appendStudents(list2, detailList);
			fillStudentList(detailList, null);
		}
	}

	/**
	 * Copies name, time, total score and user id into new rows, appended in source order. An empty
	 * list adds nothing.
	 */
	private void appendStudents(List<EngWorkAnswerStuDetailInfo> list1, List<CheckDetailStudentInfo> detailList) {
		if (StringUtils.isEmpty(list1)) {
			return;
		}
		for (EngWorkAnswerStuDetailInfo detailInfo : list1) {
			CheckDetailStudentInfo info = new CheckDetailStudentInfo();
			info.setTrueName(detailInfo.getTrueName());
			info.setTime(detailInfo.getTime());
			info.setScore(detailInfo.getTotalScore());
			info.setUserId(detailInfo.getUserId());
			detailList.add(info);
		}
	}

	/**
	 * Replaces the list only when at least one input has rows; with both inputs empty or null, the
	 * previous rows stay. Example: 3 achievers and 2 others give 6 rows, with the header at index
	 * 0 followed by the 3 and then the 2.
	 */
	private void fillStudentList(List<CheckDetailStudentInfo> achieveList, List<CheckDetailStudentInfo> noAchieveList) {
		boolean isAchieve = false, isNoAchieve = false;
		if (!StringUtils.isEmpty(achieveList) && achieveList.size() > 0) {
			isAchieve = true;
		}
		if (!StringUtils.isEmpty(noAchieveList) && noAchieveList.size() > 0) {
			isNoAchieve = true;
		}
		if (isAchieve || isNoAchieve) {
			students.clear();
			// header row shown at the top of the list
			CheckDetailStudentInfo title = new CheckDetailStudentInfo();
			title.setTrueName("姓名");
			title.setUserId("总分");
			title.setLastReadDate("用时");
			if (isAchieve) {
				students.addAll(achieveList);
			}
			if (isNoAchieve) {
				students.addAll(noAchieveList);
			}

			// Inserted after the rows, so it lands first whatever was added.
			students.add(0, title);
		}
	}
	
	/**
	 * Chooses its branch by requestCode: 19 for the score list, 297 for a paged submit list, and
	 * 312 for the class score split into two groups.
	 */
	class CheckDetailCallback<T> extends ParsedCallback<ApiResult<T>> {

		private int requestCode;

		public CheckDetailCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onStart() {
			// When isViewFinishing returns true the callback does nothing; the same check guards every
			// callback method.
			if (getView().isViewFinishing()) {
				return;
			}
			switch (requestCode) {
			case 19:
				getView().showLoadingIfEmpty();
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
			getView().dismissLoading();
			switch (requestCode) {
			case 19:
				try {
					ChechDetailInfo detailInfo = (ChechDetailInfo) result.getValue();
					List<CheckDetailStudentInfo> achieveList = detailInfo.getAchieveList();
					List<CheckDetailStudentInfo> noAchieveList = detailInfo.getNoAchieveList();
					fillStudentList(achieveList, noAchieveList);
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				getView().refreshList();
				getView().finishRefresh();
				break;
			case 297:
				try {
					PagedList pageInfo = (PagedList) result.getValue();
					List<CheckDetailStudentInfo> list = pageInfo.getList();
					if (null != list && list.size() > 0) {
						if (currentPage == 1) {
							fillStudentList(list, null);
						} else {
							students.addAll(list);
						}
					} else {
						// An empty first page shows the empty state but does not clear rows from
						// an earlier load.
						if (currentPage == 1) {
							getView().showContentOrEmpty();
						}
					}

					// The page only advances when the server reports more pages; after the last one
					// the view shows there is no more.
					if (pageInfo.hasNextPage()) {
						currentPage += 1;
					} else {
						getView().showNoMoreData();
					}
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				getView().refreshList();
				getView().finishRefresh();
				break;
			case 312:
				try {
					EngWorkAnswerStuInfo info = (EngWorkAnswerStuInfo) result.getValue();
					buildStudentList(info);
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				getView().refreshList();
				getView().finishRefresh();
				break;
			}
		}

		@Override
		public void onFailure(int errorCode, String errorType, String errorMsg) {
			if (getView().isViewFinishing()) {
				return;
			}
			getView().dismissLoading();
			getView().finishRefresh();
			getView().showContentOrEmpty();
		}
	}
	
	public List<CheckDetailStudentInfo> getStudentList() {
		return students;
	}
}

/*
 * Loads the paragraphs of a book for a homework and tracks which are selected and in which answer
 * mode. The first reply takes its selection from the questions passed to the constructor, and
 * later replies copy the selection from the paragraphs already held. After each reply the view
 * redraws and is told every selected position, and getSelectedParagraphs returns the current
 * picks.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.model.QuestionDetail;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParagraphPresenterImpl2 extends BasePresenter<ParagraphContract2.ParagraphView> implements
		ParagraphContract2.ParagraphPresenter {
	private HomeWorkApi homeworkApi;
	private List<ParagraphInfo> paragraphs = new ArrayList<>();;
	private String chapterName;
	/**
	 * This is the caller's own list, since only the reference is stored, and onDestroy clears it.
	 */
	private ArrayList<QuestionDetail> questions;

	private Context context;

	public ParagraphPresenterImpl2(ParagraphContract2.ParagraphView view, Context mContext, String chapterName,
			ArrayList<QuestionDetail> selectedQuestionIds) {
		super(view);
		this.context = mContext;
		this.chapterName = chapterName;
		homeworkApi = new HomeWorkApi();
		this.questions = selectedQuestionIds;
	}

	@Override
	public void refresh() {
		getView().refreshList();
	}

	@Override
	public void onDestroy() {
		paragraphs.clear();
		questions.clear();
		super.onDestroy();
	}

	@Override
	public void loadParagraphs(String workId, String bookId, int subjectType) {
		// The caller's subject type value and the English subject value are passed as separate
		// arguments.
		homeworkApi.getHomeWorkQuestionList(tag, workId, bookId, subjectType, SubjectType.ENGLISH.getValue(),
				new ParagraphCallback(19));
	}

	class ParagraphCallback<V> extends ParsedCallback<ApiResult<V>> {

		private int requestCode;

		public ParagraphCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onResponse(ApiResult<V> result) {
			getView().dismissLoading();
			getView().finishRefresh();
			switch (requestCode) {
			case 19:
				try {
					List<ParagraphInfo> list = (List<ParagraphInfo>) result.getValue();
					if (null != list && list.size() > 0) {
						for (ParagraphInfo info : list) {
							// paragraphs is not changed inside the loop, so every item of one
							// reply takes the same branch.
							if (paragraphs.size() <= 0) {
								// first load: take the selection from the questions passed in
								info.setSelected(false);
								info.setGenDu(false);
								info.setRead(false);
								for (QuestionDetail question : questions) {
									if (question.getQuestionId() == info.getId()) {
										info.setSelected(true);
										// Answer mode 1 sets the genDu flag and mode 2 sets the
										// read flag; any other mode only marks the paragraph
										// selected.
										if (question.getAnswerModelType() == 1) {
											info.setGenDu(true);
										}
										if (question.getAnswerModelType() == 2) {
											info.setRead(true);
										}
									}
								}
							} else {
								// reload: keep the selection already made
								for (ParagraphInfo temp : paragraphs) {
									// Paragraphs absent from the previous list keep the flags the
									// server sent.
									if (info.getId() == temp.getId()) {
										info.setSelected(temp.isSelected());
										info.setRead(temp.isRead());
										info.setGenDu(temp.isGenDu());
									}
								}
							}
							info.setChapterName(chapterName);
						}
						// Replaced only when the reply has rows; an empty or null list keeps the
						// previous paragraphs.
						paragraphs.clear();
						paragraphs.addAll(list);
					}
				} catch (Exception e) {
					Log.d(tag, Log.getStackTraceString(e));
				}
				getView().refreshList();
				selectParagraphs();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int errorCode, String errorType, String errorMsg) {
			getView().dismissLoading();
			getView().finishRefresh();
			if (!StringUtils.isEmpty(errorMsg)) {
				getView().showMessage(ToastUtil.ToastType.WARNING, errorMsg);
			}
		}
	}

	@Override
	public ArrayList<ParagraphInfo> getSelectedParagraphs() {
		ArrayList<ParagraphInfo> list = new ArrayList<>();
		for(ParagraphInfo paragraphInfo : paragraphs) {
			if (paragraphInfo.isSelected()) {
				list.add(paragraphInfo);
			}
		}
		return list;
	}
	
	/**
	 * Called after refreshList and reports each selected index in order. Example: with paragraphs
	 * 0 and 3 selected, the view gets two selectParagraph calls, 0 and then 3.
	 */
	private void selectParagraphs() {
		for (int i=0; i<this.paragraphs.size(); i++) {
			if (this.paragraphs.get(i).isSelected()) {
				getView().selectParagraph(i);
			}
		}
	}

	public List<ParagraphInfo> getParagraphs() {
		return paragraphs;
	}
}

/*
 * Serializable per-question result for an English homework: the question index, the stem text, an
 * integer average, and a list of per-student answer details set by callers.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class EngWorkAnswerDetailInfo implements Serializable{
	private int Index;
	private String Text;//题干
	private int Average;

	/**
	 * Package-private, unlike the other fields, and null until setAnswerDetailInfoStudentsList
	 * runs, so readers must check before iterating.
	 */
	List<EngWorkAnswerStuDetailInfo> answerDetailInfoStudentsList;

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getAverage() {
		return Average;
	}

	public void setAverage(int average) {
		Average = average;
	}

	public List<EngWorkAnswerStuDetailInfo> getAnswerDetailInfoStudentsList() {
		return answerDetailInfoStudentsList;
	}

	public void setAnswerDetailInfoStudentsList(List<EngWorkAnswerStuDetailInfo> answerDetailInfoStudentsList) {
		this.answerDetailInfoStudentsList = answerDetailInfoStudentsList;
	}
}

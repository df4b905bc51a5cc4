/*
 * Serializable record of which grade and class a user last selected, together with the platform
 * the selection came from. A separate grade and class pair is kept for English alongside the
 * general pair, and all fields are plain getters and setters.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import com.elbevik.app.klxt.teacher.homework.enums.PlatformType;

import java.io.Serializable;

public class ClassGradeSelectedInfo implements Serializable {

	private String UserId;
	private String SelectedGrade;
	private String SelectedClassCode;
	/**
	 * The PlatformType enum recording where the selection was made; it is stored as given and may
	 * be null.
	 */
	private PlatformType WhereFrom;

	/**
	 * This English pair is independent of SelectedGrade and SelectedClassCode, so updating one
	 * pair leaves the other untouched.
	 */
	private String EnglishSelectedGrade;
	private String EnglishSelectedClassCode;

	/**
	 * The text covers only the user id, the general grade and class selections and WhereFrom,
	 * under the label TeacherClassGradeSelectedInfo; the English pair does not appear in it.
	 */
	@Override
	public String toString() {
		return "TeacherClassGradeSelectedInfo{" +
				"UserId='" + UserId + '\'' +
				", SelectedGrade='" + SelectedGrade + '\'' +
				", SelectedClassCode='" + SelectedClassCode + '\'' +
				", WhereFrom=" + WhereFrom +
				'}';
	}

	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getSelectedGrade() {
		return SelectedGrade;
	}
	public void setSelectedGrade(String selectedGrade) {
		SelectedGrade = selectedGrade;
	}
	public String getSelectedClassCode() {
		return SelectedClassCode;
	}
	public void setSelectedClassCode(String selectedClassCode) {
		SelectedClassCode = selectedClassCode;
	}
	public PlatformType getWhereFrom() {
		return WhereFrom;
	}
	public void setWhereFrom(PlatformType whereFrom) {
		WhereFrom = whereFrom;
	}

	public String getEnglishSelectedGrade() {
		return EnglishSelectedGrade;
	}

	public void setEnglishSelectedGrade(String englishSelectedGrade) {
		EnglishSelectedGrade = englishSelectedGrade;
	}

	public String getEnglishSelectedClassCode() {
		return EnglishSelectedClassCode;
	}

	public void setEnglishSelectedClassCode(String englishSelectedClassCode) {
		EnglishSelectedClassCode = englishSelectedClassCode;
	}
}

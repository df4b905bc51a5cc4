/*
 * Serializable summary of one homework check: class size, number of submitted works, an integer
 * average score, and two lists of CheckDetailStudentInfo splitting students into those who
 * achieved and those who did not.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description 检查作业
 */
public class ChechDetailInfo implements Serializable {

	private int ClassUserCount;
	private int SubmitWorkCount;
	/**
	 * Stored as an int, so any fractional average must be rounded or truncated by whoever sets it.
	 */
	private int AvgScore;
	/**
	 * Both student lists stay null until their setters run, so callers must check for null before
	 * iterating either one.
	 */
	private List<CheckDetailStudentInfo> AchieveList;
	private List<CheckDetailStudentInfo> NoAchieveList;

	
	public int getClassUserCount() {
		return ClassUserCount;
	}

	public void setClassUserCount(int classUserCount) {
		ClassUserCount = classUserCount;
	}

	public int getSubmitWorkCount() {
		return SubmitWorkCount;
	}

	public void setSubmitWorkCount(int submitWorkCount) {
		SubmitWorkCount = submitWorkCount;
	}

	public int getAvgScore() {
		return AvgScore;
	}

	public void setAvgScore(int avgScore) {
		AvgScore = avgScore;
	}

	public List<CheckDetailStudentInfo> getAchieveList() {
		return AchieveList;
	}

	public void setAchieveList(List<CheckDetailStudentInfo> achieveList) {
		AchieveList = achieveList;
	}

	public List<CheckDetailStudentInfo> getNoAchieveList() {
		return NoAchieveList;
	}

	public void setNoAchieveList(List<CheckDetailStudentInfo> noAchieveList) {
		NoAchieveList = noAchieveList;
	}

}

/*
 * Serializable per-student record for a homework check: identity and avatar, work id, rank, score,
 * skill and completeness ratios, reading time in seconds, per-submission states and read records.
 * Two derived helpers build on the raw fields: getReadTime formats Time into minutes and seconds,
 * and isWorkTimeOut reads UserWorkState. The fields are declared after their accessors, which
 * makes no difference in Java.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class CheckDetailStudentInfo implements Serializable {

	public String getAvater() {
		return Avater;
	}

	public void setAvater(String avater) {
		Avater = avater;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getWorkId() {
		return WorkId;
	}

	public void setWorkId(int workId) {
		WorkId = workId;
	}

	public String getLastReadDate() {
		return LastReadDate;
	}

	public void setLastReadDate(String lastReadDate) {
		LastReadDate = lastReadDate;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public float getSkilled() {
		return Skilled;
	}

	public void setSkilled(float skilled) {
		Skilled = skilled;
	}

	public float getCompleteness() {
		return Completeness;
	}

	public void setCompleteness(float completeness) {
		Completeness = completeness;
	}

	public int getTime() {
		return Time;
	}

	public void setTime(int time) {
		Time = time;
	}

	public List<Integer> getUserSumbitStateArray() {
		return UserSumbitStateArray;
	}

	public void setUserSumbitStateArray(List<Integer> userSumbitStateArray) {
		UserSumbitStateArray = userSumbitStateArray;
	}

	public List<ReadRecordInfo> getRecordList() {
		return RecordList;
	}

	public void setRecordList(List<ReadRecordInfo> recordList) {
		RecordList = recordList;
	}

	private String Avater;
	private String TrueName;
	private String UserId;
	private int WorkId;
	private int Rank;
	private String LastReadDate;
	private int Score;
	private float Skilled;
	private float Completeness;
	/**
	 * Time is counted in seconds, as getReadTime shows by dividing by 60 for the minute part.
	 */
	private int Time;
	private List<Integer> UserSumbitStateArray;// 按提交次数列出的每次状态（0：未有该次次数的提交状态，1：已提交，2：已过期）；
	private List<ReadRecordInfo> RecordList;

	/**
	 * State code for the student's work; isWorkTimeOut treats the value 2 as expired, and no other
	 * value is interpreted here.
	 */
	private int UserWorkState;
	public int getUserWorkState() {
		return UserWorkState;
	}

	public void setUserWorkState(int userWorkState) {
		UserWorkState = userWorkState;
	}

	/**
	 * Below 60 seconds only the seconds are shown; otherwise whole minutes from integer division
	 * and the remainder. For example Time 45 gives "45秒" and Time 125 gives "2分5秒", and 120 gives
	 * "2分0秒". A negative Time is below 60 and is shown as negative seconds.
	 */
	public String getReadTime() {
		 return	getTime()<60?getTime()+"秒":(getTime()/60+"分"+(getTime()%60) +"秒");

	}

	/**
	 * Returns a boxed Boolean that is never null: true only when UserWorkState is exactly 2.
	 */
	public Boolean isWorkTimeOut(){
		return getUserWorkState()==2;
	}

}

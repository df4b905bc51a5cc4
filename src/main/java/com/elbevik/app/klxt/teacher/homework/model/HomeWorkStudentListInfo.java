/*
 * Carries the short form of one homework entry for a student list: the entry id, integer state,
 * score and read flag, and the HomeWorkListInfo describing the task, all read and written through
 * plain accessors with no checks.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class HomeWorkStudentListInfo implements Serializable{

	private String Id;
	private int State;
	private int Score;
	private int IsRead;
	private HomeWorkListInfo HomeWorkInfo;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	
	public int getIsRead() {
		return IsRead;
	}
	public void setIsRead(int isRead) {
		IsRead = isRead;
	}
	public HomeWorkListInfo getHomeWorkInfo() {
		return HomeWorkInfo;
	}
	public void setHomeWorkInfo(HomeWorkListInfo homeWorkInfo) {
		HomeWorkInfo = homeWorkInfo;
	}
	
}

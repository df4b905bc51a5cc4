/*
 * Serializable record of one reading attempt on a page. It holds a page id, a score string,
 * skilled and completeness floats, a sound url, a rank, the page text and a text-array string, a
 * time string, a count and an MJson string. It does no computing or checking.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class ReadRecordInfo implements Serializable {

	private String MJson;

	/**
	 * These fields are public as well as having accessors, so they can be written directly. MJson
	 * and Count are private and reachable only through their getters and setters.
	 */
	public int PageId;
	public String Score;
	public float Skilled;
	public float Completeness;
	public String SoundUrl;
	public int Rank;
	public String PageText;
	public String PageTextArray;
	public String Time;
	private int Count;

	public String getMJson() {
		return MJson;
	}

	public void setMJson(String MJson) {
		this.MJson = MJson;
	}

	public int getPageId() {
		return PageId;
	}

	public void setPageId(int pageId) {
		PageId = pageId;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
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

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getSoundUrl() {
		return SoundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		SoundUrl = soundUrl;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}

	public String getPageText() {
		return PageText;
	}

	public void setPageText(String pageText) {
		PageText = pageText;
	}

	public String getPageTextArray() {
		return PageTextArray;
	}

	public void setPageTextArray(String pageTextArray) {
		PageTextArray = pageTextArray;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}
}

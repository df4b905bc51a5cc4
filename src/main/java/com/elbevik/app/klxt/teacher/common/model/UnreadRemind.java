/*
 * Pairs one AppId with read and unread counts, both ints that default to 0.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class UnreadRemind implements Serializable {

	/**
	 * A boxed Integer, so it stays null until set, and unboxing getAppId() into an int then throws
	 * NullPointerException.
	 */
	private Integer AppId;
	private int ReadCount;
	private int UnReadCount;

	public Integer getAppId() {
		return AppId;
	}

	public void setAppId(Integer appId) {
		AppId = appId;
	}

	public int getReadCount() {
		return ReadCount;
	}

	public void setReadCount(int readCount) {
		ReadCount = readCount;
	}

	public int getUnReadCount() {
		return UnReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		UnReadCount = unReadCount;
	}

}

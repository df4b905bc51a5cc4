/*
 * Serializable set of four integer counters tied to an activity, with plain accessors.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class ActivitySetting implements Serializable {

	/**
	 * Primitive int fields, so any counter never set reads as 0, not null, and a stored 0 cannot
	 * be told apart from a missing value.
	 */
	private int DayLoginNum;// 天数
	private int SendWorkNum;// 发布作业
	private int DoWorkNum;// 作业
	private int ShareNum;// 分享次数
	
	public int getDayLoginNum() {
		return DayLoginNum;
	}
	public void setDayLoginNum(int dayLoginNum) {
		DayLoginNum = dayLoginNum;
	}
	public int getSendWorkNum() {
		return SendWorkNum;
	}
	public void setSendWorkNum(int sendWorkNum) {
		SendWorkNum = sendWorkNum;
	}
	public int getDoWorkNum() {
		return DoWorkNum;
	}
	public void setDoWorkNum(int doWorkNum) {
		DoWorkNum = doWorkNum;
	}
	public int getShareNum() {
		return ShareNum;
	}
	public void setShareNum(int shareNum) {
		ShareNum = shareNum;
	}
}

/*
 * Serializable description of one activity: an open flag, a name, a list of adverts, an in-app
 * layer flag and a settings payload. Callers set and read each field directly, and nothing here
 * validates or combines them.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityConfigAtom implements Serializable {

	/**
	 * Boxed Boolean, so an unset flag reads as null rather than false; unboxing it in an if test
	 * throws NullPointerException.
	 */
	private Boolean IsOpen;
	private String ActivityName;
	/**
	 * The getter returns this same list object, so a caller that edits it changes this atom too.
	 */
	private ArrayList<ActivityADAtom> ActivityAD;
	private Boolean ShowInAppLayer;
	/**
	 * Kept as raw JSON text; nothing in this class parses it.
	 */
	private String ActivitySetting;// ActivitySetting 的 JSON 字符串
	
	public Boolean getIsOpen() {
		return IsOpen;
	}
	public void setIsOpen(Boolean isOpen) {
		IsOpen = isOpen;
	}
	public String getActivityName() {
		return ActivityName;
	}
	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}
	public ArrayList<ActivityADAtom> getActivityAD() {
		return ActivityAD;
	}
	public void setActivityAD(ArrayList<ActivityADAtom> activityAD) {
		ActivityAD = activityAD;
	}
	public Boolean getShowInAppLayer() {
		return ShowInAppLayer;
	}
	public void setShowInAppLayer(Boolean showInAppLayer) {
		ShowInAppLayer = showInAppLayer;
	}
	public String getActivitySetting() {
		return ActivitySetting;
	}
	public void setActivitySetting(String activitySetting) {
		ActivitySetting = activitySetting;
	}
}

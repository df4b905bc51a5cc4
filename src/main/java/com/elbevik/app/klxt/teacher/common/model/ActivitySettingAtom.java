/*
 * Serializable holder for an activity's entry URL string and cover image string; both start null
 * and have plain accessors.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class ActivitySettingAtom implements Serializable {

	private String ActivityEnterUrl;
	private String CoverImg;
	
	public String getActivityEnterUrl() {
		return ActivityEnterUrl;
	}
	public void setActivityEnterUrl(String activityEnterUrl) {
		ActivityEnterUrl = activityEnterUrl;
	}
	public String getCoverImg() {
		return CoverImg;
	}
	public void setCoverImg(String coverImg) {
		CoverImg = coverImg;
	}
}

/*
 * Serializable holder that pairs an activity advert's image string with its target URL string;
 * both fields start null and are only read and written through the plain accessors below.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class ActivityADAtom implements Serializable {

	private String ActivityImage;
	private String ActivityUrl;
	
	public String getActivityImage() {
		return ActivityImage;
	}
	public void setActivityImage(String activityImage) {
		ActivityImage = activityImage;
	}
	public String getActivityUrl() {
		return ActivityUrl;
	}
	public void setActivityUrl(String activityUrl) {
		ActivityUrl = activityUrl;
	}
}

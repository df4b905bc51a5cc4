/*
 * Mutable holder that pairs an activity image string with an activity URL string, both read and
 * written through unchecked getters and setters.
 */
package com.elbevik.app.klxt.teacher.common.model;

public class ActivityAdInfo {
    private String ActivityImage;
    private String ActivityUrl;

    public String getActivityImage() {
        return ActivityImage;
    }

    public void setActivityImage(String activityImage) {
        // The parameter differs from the field only in its first letter's case, so no this
        // qualifier is needed.
        ActivityImage = activityImage;
    }

    public String getActivityUrl() {
        return ActivityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        ActivityUrl = activityUrl;
    }
}

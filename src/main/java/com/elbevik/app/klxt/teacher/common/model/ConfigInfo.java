/*
 * Mutable holder for an activity configuration: an on/off flag, a name, a list of ActivityAdInfo
 * entries and an ActivitySetting object, each exposed through unchecked getters and setters.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.util.List;

public class ConfigInfo {
    private boolean IsOpen;
    private String ActivityName;
    private List<ActivityAdInfo> ActivityAD;
    private ActivitySetting ActivitySetting;

    public boolean getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public List<ActivityAdInfo> getActivityAD() {
        return ActivityAD;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getActivityAD, and null is accepted.
     */
    public void setActivityAD(List<ActivityAdInfo> activityAD) {
        ActivityAD = activityAD;
    }

    public ActivitySetting getActivitySetting() {
        return ActivitySetting;
    }

    public void setActivitySetting(ActivitySetting activitySetting) {
        ActivitySetting = activitySetting;
    }
}

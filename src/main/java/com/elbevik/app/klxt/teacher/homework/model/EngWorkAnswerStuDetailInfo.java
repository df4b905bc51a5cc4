/*
 * Holds one student's answer entry for an English assignment: identity, name, a title line, a
 * score, a recording URL with a playing flag, and a duration that getReadTime turns into a Chinese
 * minutes-and-seconds label.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class EngWorkAnswerStuDetailInfo implements Serializable {
    private String UserId;
    private String TrueName;
    private String titleDesc;
    private int TotalScore;
    private String SoundUrl;
    private boolean isPlay;
    /**
     * Read as seconds by getReadTime.
     */
    private int Time;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public String getSoundUrl() {
        return SoundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        SoundUrl = soundUrl;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    /**
     * Below 60 the label has seconds only, so 45 gives "45秒". From 60 up, integer division and
     * remainder split the value: 125 gives 125/60 = 2 and 125%60 = 5, so "2分5秒". Exactly 60 gives
     * "1分0秒". A negative time also takes the first branch, so -5 gives "-5秒".
     */
    public String getReadTime() {
        String time = "";
        if (getTime() < 60) {
            time = getTime() + "秒";
        } else {
            time = getTime() / 60 + "分" + getTime() % 60 + "秒";
        }
        return time;
    }
}

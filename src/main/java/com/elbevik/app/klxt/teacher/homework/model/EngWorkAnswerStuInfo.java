/*
 * Keeps two lists of student answer entries for English work, one named for students who achieved
 * and one for those who did not. It only stores and returns the list references it is given, and
 * both stay null until set.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class EngWorkAnswerStuInfo implements Serializable {

    private List<EngWorkAnswerStuDetailInfo> AchieveList;
    private List<EngWorkAnswerStuDetailInfo> NoAchieveList;

    public List<EngWorkAnswerStuDetailInfo> getAchieveList() {
        return AchieveList;
    }

    public void setAchieveList(List<EngWorkAnswerStuDetailInfo> achieveList) {
        AchieveList = achieveList;
    }

    public List<EngWorkAnswerStuDetailInfo> getNoAchieveList() {
        return NoAchieveList;
    }

    public void setNoAchieveList(List<EngWorkAnswerStuDetailInfo> noAchieveList) {
        NoAchieveList = noAchieveList;
    }

}

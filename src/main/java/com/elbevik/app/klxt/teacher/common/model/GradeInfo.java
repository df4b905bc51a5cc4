/*
 * Serializable grade record that is also an Observable, so the ClassInfo observers added to it
 * learn when its selection changes. Observable itself is not Serializable, so its observer list is
 * not written out, and a deserialized grade starts with no observers until they are added again.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class GradeInfo extends Observable implements Serializable{

    private String GradeCode;
    private String GradeName;
    private String School;
    private String CodeGBK;
    /**
     * Starts as an empty list, so getClassList is non-null until setClassList is given null.
     */
    private List<ClassInfo> ClassList = new ArrayList<ClassInfo>();
    private boolean isSelected = false;

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public List<ClassInfo> getClassList() {
        return ClassList;
    }

    public void setClassList(List<ClassInfo> classList) {
        ClassList = classList;
    }

    public String getSchool() {
        return School;
    }

    public void setSchool(String school) {
        School = school;
    }

    public String getCodeGBK() {
        return CodeGBK;
    }

    public void setCodeGBK(String codeGBK) {
        CodeGBK = codeGBK;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Calls setChanged before notifyObservers, because without it notifyObservers returns without
     * calling anyone. Observers are notified on every call, even when the value does not change,
     * and a false value makes each ClassInfo observer clear its own selection.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
        setChanged();
        notifyObservers();
    }
}

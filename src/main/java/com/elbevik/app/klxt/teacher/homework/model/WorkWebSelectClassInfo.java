/*
 * Plain bean of one class in the selection: class and grade codes and names, a whole-class flag
 * and the chosen students, all read and written through plain getters and setters.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

/**
 * A class chosen for an after-class (课后) homework, as handed to its web page (getSelectSendClass):
 * isAllSelect is 1 when the whole class takes part, otherwise selectStudentArray lists the chosen
 * students.
 */
public class WorkWebSelectClassInfo implements Serializable {

    private String classCode;
    private String className;
    private String gradeCode;
    private String gradeName;
    private int gradeGBK;
    /**
     * An int flag, not a boolean; 0 until set, and any value other than 1 means only the students
     * in selectStudentArray take part.
     */
    private int isAllSelect;
    /**
     * Null until set; each entry carries its own classCode, so entries can be matched back to this
     * class.
     */
    private List<WorkWebSelectStudentInfo> selectStudentArray;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getGradeGBK() {
        return gradeGBK;
    }

    public void setGradeGBK(int gradeGBK) {
        this.gradeGBK = gradeGBK;
    }

    public int getIsAllSelect() {
        return isAllSelect;
    }

    public void setIsAllSelect(int isAllSelect) {
        this.isAllSelect = isAllSelect;
    }

    public List<WorkWebSelectStudentInfo> getSelectStudentArray() {
        return selectStudentArray;
    }

    public void setSelectStudentArray(List<WorkWebSelectStudentInfo> selectStudentArray) {
        this.selectStudentArray = selectStudentArray;
    }
}

/*
 * Plain bean of one student in the selection, with the code and name of the student and of its
 * class, and an int selection flag.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

/**
 * A student chosen for an after-class (课后) homework, as handed to its web page; isSelect is 1 for
 * a chosen student.
 */
public class WorkWebSelectStudentInfo implements Serializable {

    /**
     * The class code and name are repeated on each student, so a student still tells which class
     * it belongs to when taken out of its class's list.
     */
    private String classCode;
    private String className;
    private String studentCode;
    private String studentName;
    /**
     * An int, not a boolean; 0 until set, so a freshly built student counts as not chosen.
     */
    private int isSelect;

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

    public String getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(String studentCode) {
        this.studentCode = studentCode;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}

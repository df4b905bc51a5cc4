/*
 * Serializable holder for one class's homework submission figures: a class code and name plus a
 * submitted count and a joined-user count, all kept as strings behind plain getters and setters
 * with no parsing or checks.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class Accomplished implements Serializable {

    private String ClassCode;
    private String ClassName;
    /**
     * Both counts are text, so callers must parse them before doing arithmetic; null or
     * non-numeric values are stored as given.
     */
    private String SubmitCount;
    private String JoinUserCount;

    public String getClassCode() {
        return ClassCode;
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSubmitCount() {
        return SubmitCount;
    }

    public void setSubmitCount(String submitCount) {
        SubmitCount = submitCount;
    }

    public String getJoinUserCount() {
        return JoinUserCount;
    }

    public void setJoinUserCount(String joinUserCount) {
        JoinUserCount = joinUserCount;
    }
}

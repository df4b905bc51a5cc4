/*
 * Pairs a class code with a list of student strings. toString prints both, using the list's own
 * toString, so a null list shows as "null".
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class SelectClassMemberInfo implements Serializable {

    private String ClassCode;
    private List<String> Students;

    public String getClassCode() {
        return ClassCode;
    }

    @Override
    public String toString() {
        return "SelectClassMemberInfo{" +
                "ClassCode='" + ClassCode + '\'' +
                ", Students=" + Students +
                '}';
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public List<String> getStudents() {
        return Students;
    }

    public void setStudents(List<String> students) {
        Students = students;
    }
}

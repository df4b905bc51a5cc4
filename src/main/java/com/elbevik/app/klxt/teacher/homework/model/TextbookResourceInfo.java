/*
 * Describes one textbook resource entry with a name, picture reference and code, plus numeric
 * subject, grade, phase, volume and publisher ids. A selection flag records whether the entry is
 * currently chosen, for example in a list. It is Serializable and made up only of plain getters
 * and setters besides two constructors.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class TextbookResourceInfo implements Serializable {

    private int Id;
    private String Name;
    private String Pics;
    private String Code;
    /**
     * Kept only in memory by whoever shows the list; no constructor sets it, so it starts false.
     */
    private boolean isSelect;

    private int SubjectId;
    private int GradeId;
    /**
     * Spelled as it stands; getPharseId and setPharseId use the same spelling.
     */
    private int PharseId;
    private int VolumesId;
    private int PublishId;
    private String CreateTime;
    private String Chapter;

    public TextbookResourceInfo() {
    }

    /**
     * Sets only name, pics and code; every id stays 0 and CreateTime and Chapter stay null.
     */
    public TextbookResourceInfo(String name, String pics, String code) {
        Name = name;
        Pics = pics;
        Code = code;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPics() {
        return Pics;
    }

    public void setPics(String pics) {
        Pics = pics;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(int subjectId) {
        SubjectId = subjectId;
    }

    public int getGradeId() {
        return GradeId;
    }

    public void setGradeId(int gradeId) {
        GradeId = gradeId;
    }

    public int getPharseId() {
        return PharseId;
    }

    public void setPharseId(int pharseId) {
        PharseId = pharseId;
    }

    public int getVolumesId() {
        return VolumesId;
    }

    public void setVolumesId(int volumesId) {
        VolumesId = volumesId;
    }

    public int getPublishId() {
        return PublishId;
    }

    public void setPublishId(int publishId) {
        PublishId = publishId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getChapter() {
        return Chapter;
    }

    public void setChapter(String chapter) {
        Chapter = chapter;
    }
}

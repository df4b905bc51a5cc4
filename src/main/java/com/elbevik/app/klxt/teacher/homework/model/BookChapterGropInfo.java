/*
 * Serializable chapter-group node for a textbook edition. It carries the same identifying fields
 * as BookChapterInfo (chapter text, id, edition id and name, PId, Orders, IdLevel, answer info,
 * code, creation time) plus a list of BookChapterInfo children. Callers fill it through setters,
 * typically by deserialisation, and read the children to show the chapters under this group.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookChapterGropInfo implements Serializable {
    private String Chapter;
    private int Id;
    /**
     * Starts as an empty ArrayList, so a freshly built object returns a usable list;
     * setChildrenListEx replaces the reference and accepts null, after which callers must check
     * before iterating.
     */
    private List<BookChapterInfo> ChildrenListEx=new ArrayList<BookChapterInfo>();
    private int EditionId;
    private int PId;
    private int Orders;
    private int IdLevel;
    private String AnswerInfo;
    private String Code;
    private String CreateTime;
    private String EditionName;

    public String getChapter() {
        return Chapter;
    }

    public void setChapter(String Chapter) {
        this.Chapter = Chapter;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing through the result
     * changes this object's children directly.
     */
    public List<BookChapterInfo> getChildrenListEx() {
        return ChildrenListEx;
    }

    public void setChildrenListEx(List<BookChapterInfo> ChildrenListEx) {
        this.ChildrenListEx = ChildrenListEx;
    }

    public int getEditionId() {
        return EditionId;
    }

    public void setEditionId(int EditionId) {
        this.EditionId = EditionId;
    }

    public int getPId() {
        return PId;
    }

    public void setPId(int PId) {
        this.PId = PId;
    }

    /**
     * Orders is returned exactly as set; no sorting of groups or children happens in this class.
     */
    public int getOrders() {
            return Orders;
    }

    public void setOrders(int Orders) {
        this.Orders = Orders;
    }

    public int getIdLevel() {
        return IdLevel;
    }

    public void setIdLevel(int IdLevel) {
        this.IdLevel = IdLevel;
    }

    public String getAnswerInfo() {
        return AnswerInfo;
    }

    public void setAnswerInfo(String AnswerInfo) {
        this.AnswerInfo = AnswerInfo;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getEditionName() {
        return EditionName;
    }

    public void setEditionName(String EditionName) {
        this.EditionName = EditionName;
    }
}

/*
 * Serializable leaf entry for one textbook chapter or volume, with the same identifying fields as
 * BookChapterGropInfo but without a child list. It adds a selectNum flag that screens can set to
 * mark the entry as picked; everything else is plain getters and setters.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class BookChapterInfo implements Serializable{
	
	private String Chapter;//册别名称
	private int Id;
	private int EditionId;//教材id
	private int PId;
	private int Orders;
	private int IdLevel;
	private String AnswerInfo;
	private String Code;
	private String CreateTime;
	private String EditionName;
	
	/**
	 * Held as an int rather than a boolean, so values other than 0 and 1 are stored unchanged; a
	 * new object starts at 0, meaning not selected under the rule in the existing comment.
	 */
	private int selectNum;	//是否被选取（1被选取）
	
	public String getChapter() {
		return Chapter;
	}
	public void setChapter(String chapter) {
		Chapter = chapter;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getEditionId() {
		return EditionId;
	}
	public void setEditionId(int editionId) {
		EditionId = editionId;
	}
	public int getPId() {
		return PId;
	}
	public void setPId(int pId) {
		PId = pId;
	}
	public int getOrders() {
		return Orders;
	}
	public void setOrders(int orders) {
		Orders = orders;
	}
	public int getIdLevel() {
		return IdLevel;
	}
	public void setIdLevel(int idLevel) {
		IdLevel = idLevel;
	}
	public String getAnswerInfo() {
		return AnswerInfo;
	}
	public void setAnswerInfo(String answerInfo) {
		AnswerInfo = answerInfo;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getEditionName() {
		return EditionName;
	}
	public void setEditionName(String editionName) {
		EditionName = editionName;
	}
	public int getSelectNum() {
		return selectNum;
	}
	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}
	

}

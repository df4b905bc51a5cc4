/*
 * Holds one student's record for one homework task as plain serializable state: identity and class
 * fields, the assignment itself as a HomeWorkTeacherDetail, and the student's submission as a
 * MissionCompleted plus two further submission objects. It has no logic of its own; every getter
 * returns the field as stored and every setter overwrites it, so nulls pass straight through.
 * Serializing an instance also serializes the HomeWorkTeacherDetail and MissionCompleted it holds,
 * both of which implement Serializable.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class HomeWorkStudentDetail implements Serializable{

	/**
	 * Fields keep capitalised names, and default Java serialization records fields by name, so
	 * renaming one changes the serialized form.
	 */
	private String TrueName;
	private String Avater;
	/**
	 * SubmitCount is kept as a String here, while HomeWorkTeacherDetail keeps its own SubmitCount
	 * as an int; no conversion happens in this class.
	 */
	private String SubmitCount;
	private HomeWorkTeacherDetail HomeWorkInfo;
	private MissionCompleted SubmitHomeWorkInfo;
	private String Id;
	private String WorkId;
	private String UserId;
	private String State;
	private String Classcode;
	/**
	 * Each date comes as a raw value and a separate display string; the class never derives one
	 * from the other, so both must be set to stay in step.
	 */
	private String CreateDate;
	private String CreateDateString;
	private String UpdateDate;
	private String UpdateDateString;
	/**
	 * The boolean is exposed as the property submited through isSubmited and setSubmited, while
	 * IsRead is an int with its own getIsRead and setIsRead.
	 */
	private boolean IsSubmited;
	private int IsRead;
	private CheckDetailStudentInfo SubmitHomeWorkReadInfo;
	private HomeWorkListEnglishInfo SubmitHomeWorkEnglishInfo;

	private String MailNum;

	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getAvater() {
		return Avater;
	}
	public void setAvater(String avater) {
		Avater = avater;
	}
	public String getSubmitCount() {
		return SubmitCount;
	}
	public void setSubmitCount(String submitCount) {
		SubmitCount = submitCount;
	}
	public HomeWorkTeacherDetail getHomeWorkInfo() {
		return HomeWorkInfo;
	}
	public void setHomeWorkInfo(HomeWorkTeacherDetail homeWorkInfo) {
		HomeWorkInfo = homeWorkInfo;
	}
	public MissionCompleted getSubmitHomeWorkInfo() {
		return SubmitHomeWorkInfo;
	}
	public void setSubmitHomeWorkInfo(MissionCompleted submitHomeWorkInfo) {
		SubmitHomeWorkInfo = submitHomeWorkInfo;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getWorkId() {
		return WorkId;
	}
	public void setWorkId(String workId) {
		WorkId = workId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getClasscode() {
		return Classcode;
	}
	public void setClasscode(String classcode) {
		Classcode = classcode;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getCreateDateString() {
		return CreateDateString;
	}
	public void setCreateDateString(String createDateString) {
		CreateDateString = createDateString;
	}
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public String getUpdateDateString() {
		return UpdateDateString;
	}
	public void setUpdateDateString(String updateDateString) {
		UpdateDateString = updateDateString;
	}
	public boolean isSubmited() {
		return IsSubmited;
	}
	public void setSubmited(boolean submited) {
		IsSubmited = submited;
	}
	public int getIsRead() {
		return IsRead;
	}
	public void setIsRead(int isRead) {
		IsRead = isRead;
	}
	public CheckDetailStudentInfo getSubmitHomeWorkReadInfo() {
		return SubmitHomeWorkReadInfo;
	}
	public void setSubmitHomeWorkReadInfo(
			CheckDetailStudentInfo submitHomeWorkReadInfo) {
		SubmitHomeWorkReadInfo = submitHomeWorkReadInfo;
	}
	public HomeWorkListEnglishInfo getSubmitHomeWorkEnglishInfo() {
		return SubmitHomeWorkEnglishInfo;
	}
	public void setSubmitHomeWorkEnglishInfo(
			HomeWorkListEnglishInfo submitHomeWorkEnglishInfo) {
		SubmitHomeWorkEnglishInfo = submitHomeWorkEnglishInfo;
	}

	public String getMailNum() {
		return MailNum;
	}

	public void setMailNum(String mailNum) {
		MailNum = mailNum;
	}
}

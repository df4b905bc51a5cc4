/*
 * Holds one student's submitted piece of work on a homework task: who submitted it, media URLs,
 * counts, dates, read and recommended flags, and the comments, praise entries and images attached
 * to it. All members are plain accessors with no checks. The three lists declared with
 * initialisers start empty, while teacherImages starts null, so code reading them must treat these
 * differently.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.Praise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MissionCompleted implements Serializable {
	
	private String TrueName;
	private String Avater;
	/**
	 * IsZan is a String flag, unlike the boolean IsRead and IsRecommend below; this class does not
	 * parse it.
	 */
	private String IsZan;
	private String Id;
	private String WorkStateId;
	private String WorkId;
	private String UserId;
	private String PhotoUrl;
	private String SoundUrl;
	private String VideoUrl;
	/**
	 * Both counts are Strings and are not tied to the sizes of CommentList or ZanList; setting a
	 * list leaves its count unchanged.
	 */
	private String CommentCount;
	private String ZanCount;
	private String CreateDate;
	private String CreateDateString;
	/**
	 * Read and recommended are booleans whose getters are named isIsRead and isIsRecommend,
	 * following the field names.
	 */
	private boolean IsRead;
	private boolean IsRecommend;
	private String HoursAgoInfo;
	private String ClassCode;
	/**
	 * teacherImages has no initialiser, so getTeacherImages returns null until it is set; it is
	 * kept apart from TeacherPhotoUrl and neither updates the other.
	 */
	private List<String> teacherImages;  //图片集合
	private String TeacherPhotoUrl; //用来装载teacher照片url
	/**
	 * These lists start empty so their getters return a non-null list, but a setter can replace
	 * one with null. The getters return the stored list itself, so a caller adding to it changes
	 * this object.
	 */
	private List<Comment> CommentList = new ArrayList<Comment>();
	private List<String> images = new ArrayList<String>();
	private List<Praise> ZanList = new ArrayList<Praise>(); //点赞列表

	/**
	 * State is an int here, while HomeWorkStudentDetail stores its State as a String.
	 */
	private int State;
	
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
	public String getIsZan() {
		return IsZan;
	}
	public void setIsZan(String isZan) {
		IsZan = isZan;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getWorkStateId() {
		return WorkStateId;
	}
	public void setWorkStateId(String workStateId) {
		WorkStateId = workStateId;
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
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getSoundUrl() {
		return SoundUrl;
	}
	public void setSoundUrl(String soundUrl) {
		SoundUrl = soundUrl;
	}
	public String getVideoUrl() {
		return VideoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getZanCount() {
		return ZanCount;
	}
	public void setZanCount(String zanCount) {
		ZanCount = zanCount;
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
	public boolean isIsRead() {
		return IsRead;
	}
	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}
	public boolean isIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(boolean isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getHoursAgoInfo() {
		return HoursAgoInfo;
	}
	public void setHoursAgoInfo(String hoursAgoInfo) {
		HoursAgoInfo = hoursAgoInfo;
	}
	public String getClassCode() {
		return ClassCode;
	}
	public void setClassCode(String classCode) {
		ClassCode = classCode;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setCommentList(List<Comment> commentList) {
		CommentList = commentList;
	}

	public List<Comment> getCommentList() {
		return CommentList;
	}

	public List<Praise> getZanList() {
		return ZanList;
	}

	public void setZanList(List<Praise> zanList) {
		ZanList = zanList;
	}

	public String getTeacherPhotoUrl() {
		return TeacherPhotoUrl;
	}

	public void setTeacherPhotoUrl(String teacherPhotoUrl) {
		TeacherPhotoUrl = teacherPhotoUrl;
	}

	public List<String> getTeacherImages() {
		return teacherImages;
	}

	public void setTeacherImages(List<String> teacherImages) {
		this.teacherImages = teacherImages;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}
}

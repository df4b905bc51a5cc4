/*
 * Describes one homework task as a teacher sees it: content URLs, class targets, counts, dates,
 * scores, comments and a completion list, plus view-only fields such as showType, listType and
 * isFromPushMessage. Most members are plain accessors. The remaining methods derive values from
 * stored fields: presence checks and splitting on the media URLs, display strings built from
 * CreateDate or BeginDate through DateUtil, and boolean tests comparing IsRead, State or EndDate
 * with fixed values. toListInfo copies a subset of fields into a new HomeWorkListInfo.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import android.text.TextUtils;

import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;
import com.elbevik.app.library.base.BaseModel;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWorkTeacherDetail extends BaseModel implements Serializable {

    /** 布置任务分类 */

    /**图*/
    public static final int WORK_TYPE_PHOTO = 1;
    /**音*/
    public static final int WORK_TYPE_SOUND = 2;
    /**视频*/
    public static final int WORK_TYPE_VIDEO = 3;
    /**
     * Codes 4 to 6 carry no description here; the WORK_TYPE codes run from 1 to 8, and no method
     * in this class compares a field against them.
     */
    public static final int WORK_TYPE_WORD = 4;
    public static final int WORK_TYPE_QUESTION = 5;
    public static final int WORK_TYPE_SYNC_CLASSROOM = 6;
    /**语文朗读*/
    public static final int WORK_TYPE_YUWEN_READ = 7;
    /**英语口语作业*/
    public static final int WORK_TYPE_SPOKEN_ENGLISH = 8;
	
	private int Id;
	private String UserId;
	private String SSTUserId;
	private String TrueName;
	private String UserName;
	private String Source;
	private String School;
	private String Description;
	private String PhotoUrl;
	private String SoundUrl;
	private String VideoUrl;
	private int ParentId;
	/**
	 * Category is an int code; the separate missionType field holds a HomeworkTaskType, and this
	 * class never converts between the two.
	 */
	private int Category;
	private int BrowseCount;
	private int SubmitCount;
	/**
	 * State is an int code tested against literal values by isStopState and isAuditStopTime below.
	 */
	private int State;
	private String ClassList;
	private String ClassNameList;
	private int JoinUserCount;
	/**
	 * Read status is an int: isRead treats only 1 as read, so 0, 2 or any other value counts as
	 * unread.
	 */
	private int IsRead;
	private String BeginDate;
	/**
	 * EndDate is compared verbatim with MAX_END_DATE by isNoEndData, so it must be non-null and
	 * written in exactly that pattern to match.
	 */
	private String EndDate;
	private int UserViewState;
	private int NeedExplainedCount;
	private boolean IsAddWorkExplained;
	private String TargetId;//关联的试题ID
	private int QuestionCount;//题目数量
	private int WorkQuality;//作品质量
	private int Score;//实际得分
	private List<Comment> CommentList;//评论列表
	private List<Accomplished> WorkSituationList;//完成情况列表
	private String UserAvatar;//作业发布人头像地址
    private int StudentWorkState;

	/**
	 * showType is used by no method here except its accessors and toListInfo, which copies it into
	 * the list item.
	 */
	private int showType;//用于页面展示类型

	/**
	 * Sentinel end date; a task whose EndDate equals this exact string is reported by isNoEndData
	 * as having no end. It is an instance field, not static, so it is reached through an instance.
	 */
	public final String MAX_END_DATE = "9999-12-31 23:59:59";
	// 朗读答案
	private List<List<AnswerSourceInfo>> ReadTextPageArray;

    /**
     * Answers is a flat list, while ReadTextPageArray above groups AnswerSourceInfo entries into
     * nested lists; neither is derived from the other.
     */
    private List<AnswerSourceInfo> Answers;
    private String CreateDate;
    private String CreateDateString;
    private String UpdateDate;
    private String UpdateDateString;

    private int listType;
    private String userCode;

    //是否是从推送信息页面跳转来的
    private boolean isFromPushMessage;

    //英语口语得分
    private int englishSpokenScore;

    private String userMissionId;

	/**
	 * images starts as an empty list, so getImages returns non-null until setImages replaces it;
	 * it is a separate store from PhotoUrl, which getImageList splits instead.
	 */
	private List<String> images = new ArrayList<>();
	private HomeworkTaskType missionType;


    public List<Accomplished> getWorkSituationList() {
		return WorkSituationList;
	}
	public void setWorkSituationList(List<Accomplished> workSituationList) {
		WorkSituationList = workSituationList;
	}
	public List<Comment> getCommentList() {
		return CommentList;
	}
	public void setCommentList(List<Comment> commentList) {
		CommentList = commentList;
	}
	public List<AnswerSourceInfo> getAnswers() {
		return Answers;
	}
	public void setAnswers(List<AnswerSourceInfo> answers) {
		Answers = answers;
	}

	public List<List<AnswerSourceInfo>> getReadTextPageArray() {
		return ReadTextPageArray;
	}
	public void setReadTextPageArray(List<List<AnswerSourceInfo>> readTextPageArray) {
		ReadTextPageArray = readTextPageArray;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getSSTUserId() {
		return SSTUserId;
	}
	public void setSSTUserId(String sSTUserId) {
		SSTUserId = sSTUserId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getSchool() {
		return School;
	}
	public void setSchool(String school) {
		School = school;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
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
	public int getCategory() {
		return Category;
	}
	public void setCategory(int category) {
		Category = category;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getClassList() {
		return ClassList;
	}
	public void setClassList(String classList) {
		ClassList = classList;
	}
	public String getClassNameList() {
		return ClassNameList;
	}
	public void setClassNameList(String classNameList) {
		ClassNameList = classNameList;
	}
	public int getJoinUserCount() {
		return JoinUserCount;
	}
	public void setJoinUserCount(int joinUserCount) {
		JoinUserCount = joinUserCount;
	}
	public String getTargetId() {
		return TargetId;
	}
	public void setTargetId(String targetId) {
		TargetId = targetId;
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
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getUserAvatar() {
		return UserAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}

	public int getNeedExplainedCount() {
		return NeedExplainedCount;
	}
	public void setNeedExplainedCount(int needExplainedCount) {
		this.NeedExplainedCount = needExplainedCount;
	}
	public int getBrowseCount() {
		return BrowseCount;
	}
	public void setBrowseCount(int browseCount) {
		BrowseCount = browseCount;
	}
	public boolean getIsAddWorkExplained() {
		return IsAddWorkExplained;
	}
	public void setIsAddWorkExplained(boolean isAddWorkExplained) {
		IsAddWorkExplained = isAddWorkExplained;
	}
	public int getSubmitCount() {
		return SubmitCount;
	}
	public void setSubmitCount(int submitCount) {
		SubmitCount = submitCount;
	}
	public int getParentId() {
		return ParentId;
	}
	public void setParentId(int parentId) {
		ParentId = parentId;
	}
	public String getBeginDate() {
		return BeginDate;
	}
	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public int getUserViewState() {
		return UserViewState;
	}
	public void setUserViewState(int userViewState) {
		UserViewState = userViewState;
	}
	public int getQuestionCount() {
		return QuestionCount;
	}
	public void setQuestionCount(int questionCount) {
		QuestionCount = questionCount;
	}
	public int getWorkQuality() {
		return WorkQuality;
	}
	public void setWorkQuality(int workQuality) {
		WorkQuality = workQuality;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public int getStudentWorkState() {
		return StudentWorkState;
	}
	public void setStudentWorkState(int studentWorkState) {
		StudentWorkState = studentWorkState;
	}

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

    public boolean isFromPushMessage() {
        return isFromPushMessage;
    }

    public void setFromPushMessage(boolean fromPushMessage) {
        isFromPushMessage = fromPushMessage;
    }

    public int getEnglishSpokenScore() {
        return englishSpokenScore;
    }

    public void setEnglishSpokenScore(int englishSpokenScore) {
        this.englishSpokenScore = englishSpokenScore;
    }

    public String getUserMissionId() {
        return userMissionId;
    }

    public void setUserMissionId(String userMissionId) {
        this.userMissionId = userMissionId;
    }

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public HomeworkTaskType getMissionType() {
		return missionType;
	}

	public void setMissionType(HomeworkTaskType missionType) {
		this.missionType = missionType;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**任务状态分类(教师端)*/

    public static final int ITEM_TYPE_TEACHER_STATE_DEFAULT=  0;
    /**进行中*/
    public static final int ITEM_TYPE_TEACHER_STATE_DOING = 1;
    /**待发布*/
    public static final int ITEM_TYPE_TEACHER_STATE_TO_PUBLISH = 2;
    /**已结束*/
    public static final int ITEM_TYPE_TEACHER_STATE_END = 3;
	/**超时待批改*/
	public static final int ITEM_TYPE_TEACHER_STATE_TIMEOUT_NO_CHECK = 4;


    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so any other value, even
     * whitespace, counts as present; the same rule applies to hasVideo and hasAudio.
     */
    public boolean hasImages(){
		return !TextUtils.isEmpty(PhotoUrl);
	}

	public boolean hasVideo(){
		return !TextUtils.isEmpty(VideoUrl);
	}

	public boolean hasAudio(){
		return !TextUtils.isEmpty(SoundUrl);
	}

	public ArrayList<String> getImageList(){
		// The separator is passed as the regular-expression escape of a literal pipe character
		// rather than a bare |.
		return StringUtils.splitToList(PhotoUrl,"\\|");
	}

	public String getDate() {
		// CreateDate must be a yyyy-MM-dd HH:mm:ss string: it is parsed with that pattern, and its
		// first four characters are read as the year in the final branch.
		String time = getCreateDate();
		String str = "";
		java.util.Date _date = DateUtil.parseDate(time, "yyyy-MM-dd HH:mm:ss");
		// Checks run in order today, then yesterday, then same year: today gives 今天 plus month and
		// day, a daysBetween result of 0 gives 昨天 plus month and day, an older date in the current
		// year gives month and day only, and any other year adds the year.
		if (DateUtil.isToday(time)) {
			str = "今天 " + DateUtil.formatDate(_date, "MM月dd日");
		} else {
			int inter = DateUtil.daysBetween(_date, null);
			if (inter == 0) {
				str = "昨天 " + DateUtil.formatDate(_date, "MM月dd日");
			} else {
				// A CreateDate shorter than four characters or not starting with digits throws
				// here, since substring and Integer.parseInt do not guard against it.
				int year = Integer.parseInt(time.substring(0, 4));
				int currentYear = DateUtil.getCurrentYear();
				if (year == currentYear) {
					str = DateUtil.formatDate(_date, "MM月dd日");
				} else {
					str = DateUtil.formatDate(_date, "yyyy年MM月dd日");
				}
			}
		}
		return str;
	}

	public String getWillPublishTime() {
		String str = "";
		// Any exception from parsing or formatting BeginDate is printed and swallowed, so callers
		// get an empty string instead of a failure.
		try {
			String time = getBeginDate();
			java.util.Date date = DateUtil.parseDate(time);
			// Output keeps year through minutes and drops seconds.
			str = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public boolean isRead() {
		return getIsRead() == 1;
	}

	//判断是否结束学习了
	public  boolean isStopState(){
		// True for State 3 or 4, the values of ITEM_TYPE_TEACHER_STATE_END and
		// ITEM_TYPE_TEACHER_STATE_TIMEOUT_NO_CHECK; the literals are written out, so changing
		// those constants does not change this test.
		return  getState() == 3 || getState() == 4;
	}

	/**是否审核终止*/
	public boolean isAuditStopTime() {
		// True only when State is exactly 1.
		return getState() == 1;
	}

	/**获取发布时间*/
	public String getPublishTime() {
		// Unlike getWillPublishTime there is no try block, so a parse or format failure propagates
		// to the caller; the result shows month, day, hour and minute only.
		java.util.Date date = DateUtil.parseDate(getBeginDate());
		return DateUtil.formatDate(date, "MM-dd HH:mm");
	}

	public Boolean isNoEndData(){
		// equals is called on EndDate, so a null EndDate throws NullPointerException; the result
		// is auto-boxed into a Boolean.
		return  getEndDate().equals(MAX_END_DATE);
	}

	/**
	 * The homework list's fields of this detail, for a report opened with only the id (from a
	 * push), so its follow-on screens get what the list would hand them.
	 */
	public HomeWorkListInfo toListInfo() {
		// Only the fields set below are copied; UserId, SSTUserId, comments, answers,
		// WorkSituationList, images and missionType are not carried over. Adding a field to the
		// list item needs a matching line here.
		HomeWorkListInfo info = new HomeWorkListInfo();
		info.setId(getId());
		info.setTrueName(getTrueName());
		info.setUserAvatar(getUserAvatar());
		info.setBrowseCount(getBrowseCount());
		info.setWorkQuality(getWorkQuality());
		info.setClassList(getClassList());
		info.setClassNameList(getClassNameList());
		info.setState(getState());
		info.setCategory(getCategory());
		info.setShowType(getShowType());
		info.setDescription(getDescription());
		info.setSubmitCount(getSubmitCount());
		info.setJoinUserCount(getJoinUserCount());
		info.setVideoUrl(getVideoUrl());
		info.setSoundUrl(getSoundUrl());
		info.setPhotoUrl(getPhotoUrl());
		info.setIsRead(getIsRead());
		info.setBeginDate(getBeginDate());
		info.setEndDate(getEndDate());
		info.setCreateDateString(getCreateDateString());
		info.setUpdateDateString(getUpdateDateString());
		info.setCreateDate(getCreateDate());
		info.setUpdateDate(getUpdateDate());
		info.setScore(getScore());
		return info;
	}
}

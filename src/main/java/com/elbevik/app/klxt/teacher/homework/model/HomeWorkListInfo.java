/*
 * Represents one homework item in a teacher-side list: server fields plus helpers that turn them
 * into display text, icons and flags. Category is compared with the WORK_TYPE constants to choose
 * the icon, the type label and the is* checks. State drives the deadline text and the state
 * checks, through both literal numbers and the ITEM_TYPE_TEACHER_STATE constants. The media URLs
 * pick the list view type through the ITEM_VIEW_TYPE constants. Date helpers expect strings in the
 * 19-character layout yyyy-MM-dd HH:mm:ss and cut them at fixed offsets. Codes and counts are
 * mostly boxed Integers that the helpers unbox, so a null Category or State throws
 * NullPointerException when a helper reads it.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import android.content.Context;
import android.text.TextUtils;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：作业列表实体类
 */
public class HomeWorkListInfo implements Serializable {

    /**
     * 图片作业
     */
    public static final int WORK_TYPE_PHOTO = 1;
    /**
     * 语音作业
     */
    public static final int WORK_TYPE_SOUND = 2;
    /**
     * 视频作业
     */
    public static final int WORK_TYPE_VIDEO = 3;
    /**
     * 文字作业
     */
    public static final int WORK_TYPE_WORD = 4;
    /**
     * 课后习题
     */
    public static final int WORK_TYPE_KEHOU = 5;

    /**
     * 同步课堂
     */
    public static final int WORK_TYPE_SYNC_CLASSROOM = 6;

    /**
     * 阅读
     */
    public static final int WORK_TYPE_YUWEN_READ = 7;
    /**
     * 口语学习
     */
    public static final int WORK_TYPE_SPOKEN_ENGLISH = 8;

    /**
     * 默认item类型 (文字)
     */
    public static final int ITEM_VIEW_TYPE_NORMAL = 0;

    /**
     * 图片item类型
     */
    public static final int ITEM_VIEW_TYPE_IMAGE = 1;

    /**
     * 录音类型
     */
    public static final int ITEM_VIEW_TYPE_AUDIO = 2;

    /**
     * 视频item类型
     */
    public static final int ITEM_VIEW_TYPE_VIDEO = 3;


    /**
     * 已发布(默认状态)
     */
    public static final int ITEM_TYPE_TEACHER_STATE_DEFAULT = 0;

    /**
     * 进行中
     */
    public static final int ITEM_TYPE_TEACHER_STATE_DOING = 1;

    /**
     * 待发布
     */
    public static final int ITEM_TYPE_TEACHER_STATE_TO_PUBLISH = 2;

    /**
     * 已结束
     */
    public static final int ITEM_TYPE_TEACHER_STATE_END = 3;

    /**
     * 超时未批
     */
    public static final int ITEM_TYPE_TEACHER_STATE_TIMEOUT_NO_CHECK = 4;


    private Long dbId;
    private String userCode;//所属用户ID
    private Integer Id;
    private String TrueName;//发布人姓名
    private String UserAvatar;//发布人头像
    private Integer BrowseCount;//浏览次数
    private Integer WorkQuality;//作业会话标记
    private String ClassList;//班级列表
    private String ClassNameList;//班级名称列表
    /**
     * Only values 1 to 4 get a label in getStateTime. isToPublishWork and the date branch of
     * getStateTime also compare it with ITEM_TYPE_TEACHER_STATE_TO_PUBLISH, which is 2.
     */
    private Integer State;//状态(1:截止，2:待开始 ，3:已结束(不可查看) ，4:未截止可查看)
    /**
     * The helpers also handle values 5 to 8 from the WORK_TYPE constants, beyond the 1 to 4 listed
     * here.
     */
    private Integer Category;//任务类型(1:图片，2:声音，3:视频，4:文字)
    private String Description;//内容描述
    private Integer SubmitCount;//提交人数
    private Integer JoinUserCount;//总人员数
    private String VideoUrl;//视频地址
    private String SoundUrl;//声音地址
    /**
     * getImageList splits this on the bar, while hasImages and getItemViewType only test whether
     * it is empty.
     */
    private String PhotoUrl;//图片地址(多个中间用"|"隔开)
    /**
     * A primitive int behind Integer accessors: getIsRead always returns a non-null box, and
     * setIsRead(null) throws NullPointerException on unboxing.
     */
    private int IsRead;//是否已读(0:未读，1:已读，默认为0)
    private String BeginDate;//开始日期
    /**
     * Must start with a four-digit year and follow the 19-character layout for getStateTime's
     * cuts. The MAX_END_DATE value marks an item with no deadline.
     */
    private String EndDate;//截止日期
    private String CreateDateString;//创建时间的字符串格式
    private String UpdateDateString;//修改时间的字符串格式
    /**
     * getDate parses this with yyyy-MM-dd HH:mm:ss and also reads its first four characters
     * directly as the year.
     */
    private String CreateDate;//创建时间
    private String UpdateDate;//修改时间
    private Integer showType;//显示类型(0:默认，1:已读，2:进行中)
    private Integer listType;//0：代表原始数据， 1:组合成截止，2：明天，3：往后 的显示标题  4组合 5是已截止且已发布数据
    private String userMissionId;//作业id
    private Integer StudentWorkState;//1：未开始、2：未提交、3：已提交、4：已检测，5：已驳回，6：引用审核中
    private Integer Score;//分数
    private List<AnswerSourceInfo> Answers;
    private boolean isFromPushMessage;

    /**
     * An instance field, not static, holding the sentinel end date that getStateTime compares
     * EndDate with before printing 无截止时间.
     */
    public final String MAX_END_DATE = "9999-12-31 23:59:59";


    public boolean isFromPushMessage() {
        return isFromPushMessage;
    }

    public void setFromPushMessage(boolean fromPushMessage) {
        isFromPushMessage = fromPushMessage;
    }

    public List<AnswerSourceInfo> getAnswers() {
        return Answers;
    }

    public void setAnswers(List<AnswerSourceInfo> answers) {
        Answers = answers;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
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

    public Integer getBrowseCount() {
        return BrowseCount;
    }

    public void setBrowseCount(Integer browseCount) {
        BrowseCount = browseCount;
    }

    public Integer getWorkQuality() {
        return WorkQuality;
    }

    public void setWorkQuality(Integer workQuality) {
        WorkQuality = workQuality;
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

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public Integer getCategory() {
        return Category;
    }

    public void setCategory(Integer category) {
        Category = category;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getSubmitCount() {
        return SubmitCount;
    }

    public void setSubmitCount(Integer submitCount) {
        SubmitCount = submitCount;
    }

    public Integer getJoinUserCount() {
        return JoinUserCount;
    }

    public void setJoinUserCount(Integer joinUserCount) {
        JoinUserCount = joinUserCount;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getSoundUrl() {
        return SoundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        SoundUrl = soundUrl;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Integer getIsRead() {
        return IsRead;
    }

    public void setIsRead(Integer isRead) {
        IsRead = isRead;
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

    public String getCreateDateString() {
        return CreateDateString;
    }

    public void setCreateDateString(String createDateString) {
        CreateDateString = createDateString;
    }

    public String getUpdateDateString() {
        return UpdateDateString;
    }

    public void setUpdateDateString(String updateDateString) {
        UpdateDateString = updateDateString;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showTYpe) {
        this.showType = showTYpe;
    }

    public Integer getListType() {
        return listType;
    }

    public void setListType(Integer listType) {
        this.listType = listType;
    }

    public String getUserMissionId() {
        return userMissionId;
    }

    public void setUserMissionId(String userMissionId) {
        this.userMissionId = userMissionId;
    }

    public Integer getStudentWorkState() {
        return StudentWorkState;
    }

    public void setStudentWorkState(Integer studentWorkState) {
        StudentWorkState = studentWorkState;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    /**
     * TextUtils.isEmpty is true for both null and the empty string, so either counts as no images;
     * hasVideo and hasAudio apply the same rule to their URLs.
     */
    public boolean hasImages() {
        if (TextUtils.isEmpty(PhotoUrl)) {
            return false;
        }
        return true;
    }

    public boolean hasVideo() {
        if (TextUtils.isEmpty(VideoUrl)) {
            return false;
        }
        return true;
    }

    public boolean hasAudio() {
        if (TextUtils.isEmpty(SoundUrl)) {
            return false;
        }
        return true;
    }

    /**
     * The separator is given as the escaped pattern \| so it matches the literal bar between URLs
     * rather than acting as an alternation.
     */
    public ArrayList<String> getImageList() {
        ArrayList<String> mList = StringUtils.splitToList(PhotoUrl, "\\|");
        return mList;
    }

    /**
     * 获取显示时间
     *
     * @return
     */
    public String getDate() {
        // Picks one of four labels from CreateDate. If DateUtil.isToday holds, the label is 今天
        // plus month and day. Otherwise, if DateUtil.daysBetween against null returns 0, it is 昨天
        // plus month and day. Otherwise it is month and day alone when the string's year equals
        // the current year, else year, month and day. CreateDate must be non-null and begin with
        // four digits, or substring or parseInt throws.
        String date = "";
        String timeStr = getCreateDate();
        Date timeDate = DateUtil.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
        if (DateUtil.isToday(timeStr)) {
            date = "今天 " + DateUtil.formatDate(timeDate, "MM月dd日");
        } else {
            if (DateUtil.daysBetween(timeDate, (Date) null) == 0) {
                date = "昨天 " + DateUtil.formatDate(timeDate, "MM月dd日");
            } else {
                // The year comes from the raw string, not from the parsed Date, so the first four
                // characters must be the year.
                int year = Integer.parseInt(timeStr.substring(0, 4));
                if (year == DateUtil.getCurrentYear()) {
                    date = DateUtil.formatDate(timeDate, "MM月dd日");
                } else {
                    date = DateUtil.formatDate(timeDate, "yyyy年MM月dd日");
                }
            }
        }
        return date;
    }

    /**
     * 获取音频长度
     *
     * @return
     */
    public String getAudioLen() {
        // Reads a duration embedded in the sound file name: the text between the first underscore
        // and the last dot. For rec_12.mp3 the cut is "12", giving "时长 : 12″". For rec_12.5.mp3
        // the cut is "12.5", and the inner branch drops everything from its last dot, giving "时长 :
        // 12″". A URL without an underscore returns the empty string.
        String audioLen = "";
        String url = getSoundUrl();
        // A null SoundUrl throws here. A URL with an underscore but no dot after it puts the
        // substring end before its start and throws StringIndexOutOfBoundsException.
        if (url.contains("_")) {
            audioLen = url.substring(url.indexOf("_") + 1, url.lastIndexOf("."));
            if (audioLen.contains(".")) {
                audioLen = audioLen.substring(0, audioLen.lastIndexOf("."));
                audioLen = "时长 : " + audioLen + "″";
            } else {
                audioLen = "时长 : " + audioLen + "″";
            }
        }
        return audioLen;
    }

    /**
     * 获取截止时间
     *
     * @param context
     * @return
     */
    public String getStateTime(Context context) {
        // Takes the date path unless EndDate equals MAX_END_DATE, but State 2 forces the date path
        // even then; otherwise it returns 无截止时间. On the date path, State 1 appends 截止 to the cut
        // end date, 2 builds a 将于 … 发布 line from BeginDate, 3 and 4 append 已截止, and any other
        // State returns the empty string. A null EndDate or State throws NullPointerException on
        // every path.
        String stopTime = "";
        if (!getEndDate().equals(MAX_END_DATE) || getState() == ITEM_TYPE_TEACHER_STATE_TO_PUBLISH) {
            //取出年份(如果是当年取出月份和日期)
            int year = Integer.parseInt(getEndDate().substring(0, 4));
            boolean isCurrentYear = (year == DateUtil.getCurrentYear()) ? true : false;
            String tmp = "";
            if (isCurrentYear) {
                // For a value in the 19-character layout, substring(5, 16) keeps MM-dd HH:mm in
                // the current year, and substring(0, 16) keeps yyyy-MM-dd HH:mm otherwise. Both
                // drop the trailing seconds.
                tmp = getEndDate().substring(5, getEndDate().length() - 3);
            } else {
                tmp = getEndDate().substring(0, getEndDate().length() - 3);
            }

            if (getState().intValue() == 1) {//截止
                stopTime = tmp + " 截止";
            } else if (getState().intValue() == 2) {//待开始
                // BeginDate gets the same cut, but its end index comes from EndDate's length, so
                // both strings need the same length for the cut to end at the minutes.
                boolean isCurrentYearBegin = (Integer.parseInt(getBeginDate().substring(0, 4))) == DateUtil.getCurrentYear() ? true : false;
                stopTime = "将于" + (isCurrentYearBegin ? getBeginDate().substring(5, getEndDate().length() - 3) : getBeginDate().substring(0, getEndDate().length() - 3)) + " 发布";

            } else if (getState().intValue() == 3 || getState().intValue() == 4) {//已结束和未截止可查看改为已截止
                // States 3 and 4 share this label, matching the pair that isStopState tests.
                stopTime = tmp + " 已截止";
            }
        } else {
            stopTime = "无截止时间";
        }
        return stopTime;
    }

    /**
     * 计算发布时间
     *
     * @return
     */
    public String getWillPublishTime() {
        // Re-formats BeginDate to minute precision using DateUtil's default parsing. Any exception
        // from parsing or formatting is printed, and the empty string is returned.
        String willPublishTime = "";
        try {
            willPublishTime = DateUtil.formatDate(DateUtil.parseDate(getBeginDate()), "yyyy-MM-dd HH:mm");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return willPublishTime;
    }


    /**
     * 获取图片类型
     *
     * @return
     */
    public int getTypeSrc() {
        // Maps Category to a drawable resource id. WORK_TYPE_SYNC_CLASSROOM and unlisted values
        // leave the initial 0. Switching on the Integer unboxes it, so a null Category throws
        // NullPointerException.
        int src = 0;
        switch (getCategory()) {
            case WORK_TYPE_PHOTO:
                src = R.drawable.homework_bg_list_photo;
                break;
            case WORK_TYPE_SOUND:
                src = R.drawable.homework_bg_list_audio;
                break;
            case WORK_TYPE_VIDEO:
                src = R.drawable.homework_bg_list_video;
                break;
            case WORK_TYPE_WORD:
                src = R.drawable.homework_task_icon_a;
                break;
            //课后练习
            case WORK_TYPE_KEHOU:
                src = R.drawable.homework_bg_list_kehou;
                break;
            case WORK_TYPE_YUWEN_READ:
                src = R.drawable.homework_bg_list_read;
                break;
            //口语学习
            case WORK_TYPE_SPOKEN_ENGLISH:
                src = R.drawable.homework_bg_list_spoken;
                break;
        }
        return src;
    }

    /**
     * 获取作业类型
     *
     * @return
     */
    public String getTypeStr() {
        // Same mapping for text labels, but WORK_TYPE_WORD and WORK_TYPE_SYNC_CLASSROOM have no
        // case here. Both return the empty string, even though getTypeSrc gives a word item an
        // icon.
        String str = "";
        switch (getCategory()) {
            case WORK_TYPE_PHOTO:
                str = "图片云学习";
                break;
            case WORK_TYPE_SOUND:
                str = "音频云学习";
                break;
            case WORK_TYPE_VIDEO:
                str = "视频云学习";
                break;
            case WORK_TYPE_YUWEN_READ://语文朗读
                str = "语文朗读学习";
                break;
            case WORK_TYPE_SPOKEN_ENGLISH://英语口语
                str = "英语口语学习";
                break;
            case WORK_TYPE_KEHOU:
                str = "课后练习";
                break;
        }
        return str;
    }

    /**
     * Checks images, then audio, then video, and the first hit wins. An item with both a PhotoUrl
     * and a VideoUrl is an image item, and one with none is the plain text type.
     */
    public int getItemViewType() {
        int Type = ITEM_VIEW_TYPE_NORMAL;
        if (hasImages()) {
            Type = ITEM_VIEW_TYPE_IMAGE;
        } else if (hasAudio()) {
            Type = ITEM_VIEW_TYPE_AUDIO;
        } else if (hasVideo()) {
            Type = ITEM_VIEW_TYPE_VIDEO;
        }
        return Type;
    }


    /**
     * True only for State 4; the Context argument does not affect the result.
     */
    public boolean isSetRedText(Context context) {
        return getState().intValue() == 4;
    }

    /**
     * Compares with 1 only; any other stored value counts as unread.
     */
    public boolean isRead() {
        return getIsRead().intValue() == 1;
    }

    /**
     * State 3 or 4, the same pair getStateTime labels 已截止.
     */
    public boolean isStopState() {
        return getState().intValue() == 3 || getState().intValue() == 4;
    }

    /**
     * State 1, the value getStateTime labels 截止.
     */
    public boolean isAuditStopTime() {
        return getState().intValue() == 1;
    }

    /**
     * 是否是阅读作业
     *
     * @return
     */
    public boolean isReadHomeWork() {
        return getCategory().intValue() == WORK_TYPE_YUWEN_READ;
    }

    /**
     * 是否是文字作业
     *
     * @return
     */
    public boolean isWordHomeWork() {
        return getCategory().intValue() == WORK_TYPE_WORD;
    }

    /**
     * 口语学习
     *
     * @return
     */
    public boolean isSpokenEnglish() {
        return getCategory().intValue() == WORK_TYPE_SPOKEN_ENGLISH;
    }

    public boolean isKeHou() {
        return getCategory().intValue() == WORK_TYPE_KEHOU;
    }


    /**
     * 是否是电子作业
     *
     * @return
     */
    public boolean isElectronicWork() {
        // True for the first three work types (photo, sound and video); every other Category gives
        // false.
        return getCategory().intValue() == WORK_TYPE_PHOTO
                || getCategory().intValue() == WORK_TYPE_SOUND
                || getCategory().intValue() == WORK_TYPE_VIDEO;
    }

    //未发布作业
    public boolean isToPublishWork() {
        // State 2, the value getStateTime turns into a 将于 … 发布 line.
        return getState().intValue() == ITEM_TYPE_TEACHER_STATE_TO_PUBLISH;
    }

}

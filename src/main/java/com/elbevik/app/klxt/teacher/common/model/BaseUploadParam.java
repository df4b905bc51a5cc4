/*
 * Serializable parameter bag that describes one upload request: the module, an UploadType, local
 * image, video or audio paths, user and school identifiers, and options such as a timeout and
 * whether to show a network error tip. Callers fill it through setters before passing it on. This
 * class does not check that the paths match the upload type, or that any path is set at all.
 */
package com.elbevik.app.klxt.teacher.common.model;

import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.library.image.model.ImageItem;

import java.io.Serializable;
import java.util.List;

public class BaseUploadParam implements Serializable {

    /**
     * Primitive int, so an unset module reads as 0.
     */
    private int module;//模块
    private UploadType uploadType;//上传类型
    /**
     * Local image entries; the list given to the setter is kept as-is and returned by the getter,
     * so it is shared with the caller.
     */
    private List<ImageItem> imageUrls;//本地图片地址数组
    private String videoPath; //本地视频地址
    private String audioPath; //本地语音地址
    private String userCode;//用户code
    private String schoolCode;//学校code
    private String category;//作业类型
    private String growId;
    /**
     * Primitive int, so it defaults to 0 when never set.
     */
    private int userAccountType;//用户类型
    private String studentUserId;
    private String albumnId;
    /**
     * Defaults to 0 when never set; the unit and what 0 means are decided by whoever reads this
     * value, not here.
     */
    private long timeout;// 超时时间
    /**
     * Duration is stored as text, not a number, so callers must parse it themselves if they need
     * arithmetic.
     */
    private String audioDuration;//音频时长
    /**
     * The only field with a non-default initial value: a new instance shows the network error tip
     * unless a caller turns it off.
     */
    private boolean showNetErrorTip = true;//是否显示网络错误

    public boolean isShowNetErrorTip() {
        return showNetErrorTip;
    }

    public void setShowNetErrorTip(boolean showNetErrorTip) {
        this.showNetErrorTip = showNetErrorTip;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    public List<ImageItem> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<ImageItem> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGrowId() {
        return growId;
    }

    public void setGrowId(String growId) {
        this.growId = growId;
    }

    public int getUserAccountType() {
        return userAccountType;
    }

    public void setUserAccountType(int userAccountType) {
        this.userAccountType = userAccountType;
    }

    public String getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(String studentUserId) {
        this.studentUserId = studentUserId;
    }

    public String getAlbumnId() {
        return albumnId;
    }

    public void setAlbumnId(String albumnId) {
        this.albumnId = albumnId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }
}

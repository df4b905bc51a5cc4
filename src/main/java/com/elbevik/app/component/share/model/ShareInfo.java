/*
 * Plain data holder for one share: each field is read and written through a getter and setter pair
 * with no checks, and the text and URL fields stay null until set. The three visibility flags are
 * the only fields with a default.
 */
package com.elbevik.app.component.share.model;

/**
 * <p/>
 * 分享对象模型
 */
public class ShareInfo {
    private String title;//分享标题
    private String content;//分享内容
    /**
     * Image, media, thumbnail and icon fields hold address strings only; nothing here downloads or
     * validates them.
     */
    private String imageUrl;//分享图片地址
    private String targetUrl;//分享目标地址
    private String audioUrl;//分享音频地址
    private String videoUrl;//分享视频地址
    private String thumbUrl;//缩略图地址
    private String source;  //分享来源
    private String tag;//分享标签
    private String iconUrl;//分享头像地址
    private String description;//分享描述数据


    /**
     * Boxed Boolean, starting at true; the setters accept null, so code that unboxes a getter
     * result in an if or with ! would throw NullPointerException after a setter was given null.
     */
    private Boolean titleVisible = true;
    private Boolean contentVisible = true;
    private Boolean imageVisible = true;


    /**
     * The no-argument constructor leaves every field at the defaults above; callers fill fields
     * through the setters.
     */
    public ShareInfo(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Boolean getTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(Boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public Boolean getContentVisible() {
        return contentVisible;
    }

    public void setContentVisible(Boolean contentVisible) {
        this.contentVisible = contentVisible;
    }

    public Boolean getImageVisible() {
        return imageVisible;
    }

    public void setImageVisible(Boolean imageVisible) {
        this.imageVisible = imageVisible;
    }

    /**
     * description is stored apart from content, so setting one leaves the other untouched.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

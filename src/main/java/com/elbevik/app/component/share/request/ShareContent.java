/*
 * Carries one share request from the caller to ShareHandler.share. It holds the text fields, the
 * medium chosen by shareType, and which platform buttons the share panel shows with which icons.
 */
package com.elbevik.app.component.share.request;

import com.elbevik.app.component.R;
import com.umeng.socialize.media.UMImage;

/**
 * <p/>
 * 分享内容：标题、文字、链接和媒体，以及分享面板上显示哪些平台。
 * <p/>
 * shareType picks the medium in ShareHandler.share: 1 image (umImage, replaced by imageUrl when
 * set), 2 video, 3 music, anything else a web page at url. umImage is also the thumbnail. All four
 * platforms are shown by default, each with its default icon.
 */
public class ShareContent {

    /**
     * title and text are the share's words, and url is the target of a web page share.
     */
    private String title;
    private String text;
    private String url;
    /**
     * Defaults to 0, so content whose type is never set is shared as a web page and needs url.
     */
    private int shareType;
    private String imageUrl;
    private UMImage umImage;
    /**
     * video and music are read only for shareType 2 and 3.
     */
    private String video;
    private String music;

    /**
     * showWechat and showQq have no setters, so they always stay true; only the WeChat friends
     * circle and Qzone can be hidden.
     */
    private boolean showWechat = true;
    private boolean showWechatFriends = true;
    private boolean showQq = true;
    private boolean showQqzone = true;

    /**
     * The four icons have no setters, so every share panel uses these drawables.
     */
    private int weChatDrawable = R.drawable.share_wechat;
    private int weChatFriendsDrawable = R.drawable.share_friends;
    private int qqDrawable = R.drawable.share_qq;
    private int qqZoneDrawable = R.drawable.share_qqzone;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * @param shareType 0 网页，1 图片，2 视频，3 音乐
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public UMImage getUmImage() {
        return umImage;
    }

    public void setUmImage(UMImage umImage) {
        this.umImage = umImage;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public boolean getIsShowWechat() {
        return showWechat;
    }

    /**
     * 微信朋友圈
     */
    public boolean getIsShowWechatFriends() {
        return showWechatFriends;
    }

    /**
     * Passing false removes the WeChat friends circle button from the panel.
     */
    public void setShowWechatFriends(boolean showWechatFriends) {
        this.showWechatFriends = showWechatFriends;
    }

    public boolean getIsShowQq() {
        return showQq;
    }

    public boolean getIsShowQqzone() {
        return showQqzone;
    }

    public void setShowQqzone(boolean showQqzone) {
        this.showQqzone = showQqzone;
    }

    public int getWeChatDrawable() {
        return weChatDrawable;
    }

    public int getWeChatFriendsDrawable() {
        return weChatFriendsDrawable;
    }

    public int getQqDrawable() {
        return qqDrawable;
    }

    public int getQqZoneDrawable() {
        return qqZoneDrawable;
    }
}

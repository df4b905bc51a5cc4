/*
 * Holds one push message, both as parsed from the server reply and as a row in the local cache,
 * with plain accessors plus three derived views used by the list screen: a display date, whether
 * the message is of the active category, and whether it carries an image. userCode is not filled
 * by the server reply; the presenter stamps it before storing a page so cached rows can be read
 * back per user.
 */
package com.elbevik.app.klxt.teacher.message.model;

import android.text.TextUtils;

import com.elbevik.app.library.support.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {

    /**
     * 消息ID
     */
    private String MessageId;

    /**
     * 消息发送者
     */
    private String Publisher;

    /**
     * 消息接受者
     */
    private String Subscriber;

    /**
     * 是否已读
     */
    private Integer ReadState;

    /**
     * 消息类型
     */
    private Integer MessageType;

    /**
     * 消息类别 1=主动
     */
    private Integer Category;

    /**
     * 点击类型
     */
    private Integer ClickType;

    /**
     * 消息来自哪个平台
     */
    private Integer WhereFrom;


    /**
     * 标题
     */
    private String Title;

    /**
     * 链接地址
     */
    private String Url;

    /**
     * 内容
     */
    private String Content;


    /**
     * 上下文
     */
    private String Context;

    /**
     * Kept as text; getDate parses it with the pattern yyyy-MM-dd HH:mm:ss and also reads the year
     * straight from its first four characters.
     */
    private String CreateDate;

    private String ImgUrl;

    /**
     * Set by the presenter to the current user's id just before insertAll, and matched by
     * getByUserCode when reading the cache.
     */
    private String userCode;

    public String getMessageId() {
        return this.MessageId;
    }

    public void setMessageId(String messageId) {
        this.MessageId = messageId;
    }

    public String getPublisher() {
        return this.Publisher;
    }

    public void setPublisher(String publisher) {
        this.Publisher = publisher;
    }

    public String getSubscriber() {
        return this.Subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.Subscriber = subscriber;
    }

    public Integer getReadState() {
        return this.ReadState;
    }

    public void setReadState(Integer readState) {
        this.ReadState = readState;
    }

    public Integer getMessageType() {
        return this.MessageType;
    }

    public void setMessageType(Integer messageType) {
        this.MessageType = messageType;
    }

    public Integer getCategory() {
        return this.Category;
    }

    public void setCategory(Integer category) {
        this.Category = category;
    }

    public Integer getClickType() {
        return this.ClickType;
    }

    public void setClickType(Integer clickType) {
        this.ClickType = clickType;
    }

    public Integer getWhereFrom() {
        return this.WhereFrom;
    }

    public void setWhereFrom(Integer whereFrom) {
        this.WhereFrom = whereFrom;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }


    public String getUrl() {
        return this.Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }


    public String getContent() {
        return this.Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }


    public String getContext() {
        return this.Context;
    }

    public void setContext(String context) {
        this.Context = context;
    }


    public String getCreateDate() {
        return this.CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public String getImgUrl() {
        return this.ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.ImgUrl = imgUrl;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Picks a label by checking cases in order: today gives "今天" (today) plus month and day; a
     * daysBetween result of 0 gives "昨天" (yesterday) plus month and day; otherwise the year
     * decides whether the year is shown.
     */
    public String getDate() {
        String date = getCreateDate();
        Date createDate = DateUtil.parseDate(date, "yyyy-MM-dd HH:mm:ss");
        if (DateUtil.isToday(date)) {
            return "今天 " + DateUtil.formatDate(createDate, "MM月dd日");
        }
        int days = DateUtil.daysBetween(createDate, null);
        if (days == 0) {
            return "昨天 " + DateUtil.formatDate(createDate, "MM月dd日");
        }
        // Compares the string's four-character prefix with the current year; Integer.parseInt
        // throws NumberFormatException if the text does not start with four digits. The same year
        // gives month and day only, and any other year gives year, month and day.
        if (Integer.parseInt(date.substring(0, 4)) == DateUtil.getCurrentYear()) {
            return DateUtil.formatDate(createDate, "MM月dd日");
        } else {
            return DateUtil.formatDate(createDate, "yyyy年MM月dd日");
        }
    }

    public boolean isActive() {
        // Category 1 marks an active message; the list only opens a message's Url when this is
        // true. getCategory() is unboxed for the comparison, so a message with no Category throws
        // NullPointerException here.
        return getCategory() == 1;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either means no image.
     */
    public boolean hasImage() {
        return !TextUtils.isEmpty(getImgUrl());
    }
}

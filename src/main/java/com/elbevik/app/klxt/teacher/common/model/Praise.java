/*
 * Serializable record of one user's praise, holding the user's id, name, avatar, account type,
 * family user id, and two forms of the creation time.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class Praise implements Serializable {

    private String UserId;
    private String TrueName;
    private String UserAvatar;
    /**
     * Two time fields are kept: CreateDate as the sort key and CreateDateString as the display
     * text. Sorting on the display text could order items differently.
     */
    private String CreateDate;//排序使用
    private String CreateDateString;//展示使用
    /**
     * Primitive int, so it reads 0 when the source never supplied a value.
     */
    private int UserAccountType;
    /**
     * Null unless set; readers must allow for praise records that have no family user id.
     */
    private String FamilyUserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public int getUserAccountType() {
        return UserAccountType;
    }

    public void setUserAccountType(int userAccountType) {
        UserAccountType = userAccountType;
    }

    public String getFamilyUserId() {
        return FamilyUserId;
    }

    public void setFamilyUserId(String familyUserId) {
        FamilyUserId = familyUserId;
    }
}

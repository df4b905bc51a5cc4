/*
 * Serializable comment record that describes a reply, comment or recommendation between users. Two
 * derived checks sit on top of the raw fields: isMine compares the caller's id against the author
 * id after rewriting its first character, and isCanDelete turns the int flag into a boolean.
 * getContext merges the two content fields, so readers get whichever one is filled.
 */
package com.elbevik.app.klxt.teacher.common.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Comment implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form's class id stable when fields are added
     * or removed; changing it makes streams written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6359644518188752187L;

    private String Id;
    private String SchoolId;
    private String ParentID;//父评论的ID
    private String UserId;
    private String TrueName;//真实姓名
    private String UserAvatar;//用户头像
    private String TargetUserId;//对自身操作时为00000000-0000-0000-0000-000000000000
    private String TargetUserName;//被评论/被推荐/被回复的目标用户的真实姓名
    private String TargetId;//被评论/被推荐/被回复的目标Id
    private String Context;//评论内容,仅评论/回复时需要添加此内容
    /**
     * Only 1, 2 and 3 are described; nothing here rejects other values.
     */
    private int Category;// Category: 1、回复2、评论3、推荐
    private int State;// 状态只能0或1
    private String CreateDate;//展示用时间
    /**
     * Read through isCanDelete; any value other than 1, including the default 0, means the comment
     * cannot be deleted.
     */
    private int IsCanDetele;// 1,是 0 否
    private int UserAccountType;
    private int TargetUserAccountType;
    private String FamilyUserId;
    private String TargetFamilyUserId;
    /**
     * Fallback text for getContext when Context is null or empty.
     */
    private String Content;//用于区别Context，两者均为评论内容

    /**
     * Client-side flag, false by default; only setRecommend and getRecommend touch it.
     */
    private boolean isRecommend;

    /**
     * The regex "^3" replaces a leading '3' with '4' before comparing; for example an author id
     * "3AB" matches the argument "4AB", and ids that start with any other character are compared
     * unchanged. A null UserId or a null argument throws NullPointerException.
     */
    public boolean isMine(String userId) {
        return userId.equals(UserId.replaceFirst("^3","4"));
    }

    /**
     * Only the value 1 counts as deletable.
     */
    public boolean isCanDelete() {
        return IsCanDetele == 1;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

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

    public String getTargetUserId() {
        return TargetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        TargetUserId = targetUserId;
    }

    public String getTargetUserName() {
        return TargetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        TargetUserName = targetUserName;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so Content is returned in either case;
     * if both are empty, Content's own value (null or "") comes back.
     */
    public String getContext() {
        return TextUtils.isEmpty(Context) ? Content : Context;
    }

    /**
     * Sets only Context; getContext still falls back to Content while this value is empty.
     */
    public void setContext(String context) {
        Context = context;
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

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getIsCanDetele() {
        return IsCanDetele;
    }

    public void setIsCanDetele(int isCanDetele) {
        IsCanDetele = isCanDetele;
    }

    public int getUserAccountType() {
        return UserAccountType;
    }

    public void setUserAccountType(int userAccountType) {
        UserAccountType = userAccountType;
    }

    public int getTargetUserAccountType() {
        return TargetUserAccountType;
    }

    public void setTargetUserAccountType(int targetUserAccountType) {
        TargetUserAccountType = targetUserAccountType;
    }

    public String getFamilyUserId() {
        return FamilyUserId;
    }

    public void setFamilyUserId(String familyUserId) {
        FamilyUserId = familyUserId;
    }

    public String getTargetFamilyUserId() {
        return TargetFamilyUserId;
    }

    public void setTargetFamilyUserId(String targetFamilyUserId) {
        TargetFamilyUserId = targetFamilyUserId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean getRecommend() {
        return isRecommend;
    }
}

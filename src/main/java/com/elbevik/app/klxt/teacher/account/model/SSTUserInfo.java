/*
 * A serializable account record. Apart from checked, its fields have only getters, so they are
 * filled by whatever creates the object.
 */
package com.elbevik.app.klxt.teacher.account.model;

import java.io.Serializable;

/**
 * An account found by phone on the route host: who it is, its school and class, and whether it is
 * the one picked in the list.
 */
public class SSTUserInfo implements Serializable {
    private String UserId;
    private String TrueName;
    private String Avatar;
    /**
     * These values are kept as raw ints; this class gives them no meaning.
     */
    private int UserType;
    private int UserAccountType;
    private String Relationship;
    private String SchoolType;
    private String SchoolName;
    private String ClassName;
    /**
     * checked is transient, so list selection is not serialised and a copy read back from a stream
     * is unchecked (false).
     */
    private transient boolean checked;

    public String getUserId() {
        return UserId;
    }

    public String getTrueName() {
        return TrueName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public int getUserType() {
        return UserType;
    }

    public int getUserAccountType() {
        return UserAccountType;
    }

    public String getRelationship() {
        return Relationship;
    }

    public String getSchoolType() {
        return SchoolType;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getClassName() {
        return ClassName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

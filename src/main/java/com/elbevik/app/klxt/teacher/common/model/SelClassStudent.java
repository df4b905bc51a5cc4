/*
 * Carries one student row for a class selection: avatar, true name and user id strings, plus an
 * isSelect flag that callers toggle through setSelect.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class SelClassStudent implements Serializable {
    private String Avater;
    private String TrueName;
    private String UserId;
    /**
     * A primitive boolean, so a new student starts unselected; its getter is isSelect() and its
     * setter setSelect().
     */
    private boolean isSelect;

    public String getAvater() {
        return Avater;
    }

    public void setAvater(String avater) {
        Avater = avater;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

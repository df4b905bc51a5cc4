/*
 * Adds a user id and an integer work category to the push payload, so one object carries the
 * module, target, URL and these two homework fields.
 */
package com.elbevik.app.klxt.teacher.main.model;

import java.io.Serializable;

public class PushMessageHomework extends PushMessage implements Serializable {

    private String UserId;
    private int WorkCategory;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getWorkCategory() {
        return WorkCategory;
    }

    public void setWorkCategory(int workCategory) {
        WorkCategory = workCategory;
    }
}

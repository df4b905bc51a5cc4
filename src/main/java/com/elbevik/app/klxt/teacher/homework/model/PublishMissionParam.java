/*
 * Holds two publish options as ints that start at -1. Each boolean setter stores -1 for true and 0
 * for false, so a field never set reads the same as one set to true.
 */
package com.elbevik.app.klxt.teacher.homework.model;

public class PublishMissionParam {

    private int eachLookState = -1;
    private int hideCommandState = -1;

    public int getEachLookState() {
        return eachLookState;
    }

    public void setEachLookState(boolean aBoolean) {
        if (aBoolean) {
            eachLookState = -1;
        } else {
            eachLookState = 0;
        }
    }

    public int getHideCommandState() {
        return hideCommandState;
    }

    public void setHideCommandState(boolean aBoolean) {
        if (aBoolean) {
            hideCommandState = -1;
        } else {
            hideCommandState = 0;
        }
    }

}

/*
 * A plain Serializable holder with a getter and setter per field; index is the position in the
 * picture list of the picture that the file at picUrl replaces.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

/**
 * An edited picture posted on the RxBus (event 21): where the edited file is and which picture of
 * the list it replaces.
 */
public class EditPicBusParam implements Serializable {

    private String picUrl;
    private int index;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

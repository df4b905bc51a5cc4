/*
 * Holds one dialog row or grid cell: its text, a text color resource id, an image resource id and
 * a top margin for the text. The list and grid adapters read these values. Implementing
 * Serializable lets it travel in a Bundle or Intent.
 */
package com.elbevik.app.klxt.teacher.common.widget.dialogfragment;

import java.io.Serializable;

public class DialogItemInfo implements Serializable {
    /**
     * A color resource id, not a color value. DialogListAdapter applies it only when it is
     * positive.
     */
    private int textColor;
    private String text;
    private int iamgValue;
    private int taxtMargin;
    
    public DialogItemInfo() {
        
    }

    public DialogItemInfo(int textColor, String text, int iamgValue, int taxtMargin) {
        this.textColor = textColor;
        this.text = text;
        this.iamgValue = iamgValue;
        this.taxtMargin = taxtMargin;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getIamgValue() {
        return iamgValue;
    }

    public void setIamgValue(int iamgValue) {
        this.iamgValue = iamgValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTaxtMargin() {
        return taxtMargin;
    }

    public void setTaxtMargin(int taxtMargin) {
        this.taxtMargin = taxtMargin;
    }
}

/*
 * Plain bean of one volume choice, filled either through the three-argument constructor or through
 * the setters.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

/**
 * A textbook volume (全部 / 上册 / 下册) offered in the book filter: its name, its VolumeType value
 * and whether it is the chosen one.
 */
public class BookVolumesInfo implements Serializable {

    private String name;
    private int value;
    /**
     * Nothing here keeps only one volume selected; code that changes the flags has to clear the
     * others.
     */
    private boolean selected;

    /**
     * Leaves name null, value 0 and selected false until the setters run.
     */
    public BookVolumesInfo() {
    }

    public BookVolumesInfo(String name, int value, boolean selected) {
        this.name = name;
        this.value = value;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Three scale levels, each holding a fixed int set by the constructor; SMALL and MID share the
 * value 1.
 */
package com.elbevik.app.klxt.teacher.common.enums;

public enum ScaleLevel {
    SMALL(1),
    MID(1),
    BIG(2);

    private int value;

    ScaleLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

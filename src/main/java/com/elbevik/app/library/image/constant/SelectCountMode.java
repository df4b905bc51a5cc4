/*
 * Names the two selection modes and maps each to a fixed int read with getValue: single is 0 and
 * multi is 1.
 */
package com.elbevik.app.library.image.constant;

/**
 * How many images the selector lets the user pick: one (single) or several (multi). The value is
 * what the selectors keep in their config and intents.
 */
public enum SelectCountMode {
    MODE_SINGLE(0),
    MODE_MULTI(1);

    private final int value;

    SelectCountMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

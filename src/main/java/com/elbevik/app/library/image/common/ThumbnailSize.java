/*
 * Thumbnail sizes that MediaPathUtil.resolveSizedPath maps to path variants, each holding an
 * integer value.
 */
package com.elbevik.app.library.image.common;

public enum ThumbnailSize {
    SMALL(1), MID(1), BIG(2);

    private int value;

    ThumbnailSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}

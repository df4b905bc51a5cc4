/*
 * Carries an unchangeable text and colour from the text input into IMGView.addStickerText.
 */
package com.elbevik.app.library.image.widget.imageeditor.core;

/**
 * A piece of text put on the edited image, with its colour.
 */
public class StickerText {

    private final String text;
    private final int color;

    public StickerText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    /**
     * Null or whitespace-only text counts as empty, and IMGView then shows its hint instead.
     */
    public boolean isEmpty() {
        return text == null || text.trim().length() == 0;
    }
}

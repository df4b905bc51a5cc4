/*
 * Lists the editor's touch modes; IMGView chooses its touch handling and its drawing by the
 * current value.
 */
package com.elbevik.app.library.image.widget.imageeditor.core;

/**
 * What a touch on the image editor does: nothing (NONE), draw with the pen (DOODLE), blur with
 * mosaic (MOSAIC), move the clip frame (CLIP) or place text (TEXT).
 */
public enum DrawMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP,
    TEXT
}

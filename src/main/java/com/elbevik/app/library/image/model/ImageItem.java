/*
 * Holds one picture's paths, name, time and selection flag. It serves both as grid data and as the
 * object passed between screens, which is why it is Serializable. equals and hashCode key on the
 * path and the camera flag, so list searches and removals match copies of an item.
 */
package com.elbevik.app.library.image.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One picture of the selector: where it is (path, the original it came from, the compressed copy
 * once made), its name and time, and whether it is selected. An item made with showCamera stands
 * for the camera cell of the grid.
 */
public class ImageItem implements Serializable {
    private String path;
    private String originalPath;
    private String compressPath;
    private String name;
    private long time;
    private boolean selected;
    private boolean showCamera;

    public ImageItem() {
    }

    public ImageItem(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public ImageItem(String path, String originalPath, String name, long time) {
        this.path = path;
        this.originalPath = originalPath;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Two items are the same picture when their paths are equal, so a selection made of copies
     * (from an intent or the preview) still finds the grid's items.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        // The camera flag is compared too, so a camera cell never equals a picture item, even when
        // both paths are null.
        return showCamera == other.showCamera && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        // This agrees with equals: equal paths give equal hashes, and without a path the camera
        // flag picks 1 or 0.
        return path != null ? path.hashCode() : (showCamera ? 1 : 0);
    }

    /**
     * The picture's time in the given pattern, e.g. "yyyy-MM-dd".
     */
    public String getTimeStr(String pattern) {
        // A new formatter is made per call because the pattern varies and SimpleDateFormat is not
        // thread-safe; time is in milliseconds, as Date expects.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}

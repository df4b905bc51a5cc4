/*
 * A plain bean: every field has a getter and a setter with no checks, so any value, null paths
 * included, can be stored. VideoCacheManager reads path, duration, title, mime type, selection and
 * thumbnail path from an input and fills a new instance for the compressed copy.
 */
package com.elbevik.app.library.video.model;

import java.io.Serializable;

/**
 * A video picked, recorded or compressed: its file and thumbnail paths, duration (ms), size
 * (bytes), the media-store title, display name and mime type, and whether it is selected. It is
 * passed between screens as a Serializable extra.
 */
public class VideoInfo implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable; changing it makes data serialized earlier
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * VideoCacheManager requires this to name an existing file before it compresses.
     */
    private String path;
    /**
     * May be empty or not name a file; compression then passes it on as it is.
     */
    private String thumbPath;
    private long duration;
    private long size;
    private String title;
    private String displayName;
    private String mimeType;
    /**
     * Copied as it is to a compressed copy.
     */
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Holds one audio track's title, url, local path, optional duration and string extras, and
 * flattens them into a Parcel so they can pass between Android components. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.elbevik.app.library.audio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AudioInfo implements Parcelable {
    /**
     * A raw Creator whose public methods return Object and delegate to typed helpers, so callers
     * still get AudioInfo instances and arrays.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public AudioInfo fromParcel(Parcel source) {
            return new AudioInfo(source);
        }

        public AudioInfo[] createArray(int size) {
            return new AudioInfo[size];
        }
    };
    private String title;
    private String url;
    private String localPath;
    /**
     * Boxed so that an unknown duration can be null; the parcel code writes a flag byte for it.
     */
    private Long duration;
    private Map<String, String> extras;

    public AudioInfo() {
    }

    public AudioInfo(String title, String url, String localPath, Long duration) {
        this.title = title;
        this.url = url;
        this.localPath = localPath;
        this.duration = duration;
    }

    protected AudioInfo(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.localPath = in.readString();
        // A flag byte of 0 means the duration was null when written; any other value is followed
        // by the long.
        if (in.readByte() == (byte) 0) {
            this.duration = null;
        } else {
            this.duration = in.readLong();
        }
        this.extras = in.readHashMap(HashMap.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.localPath);
        if (this.duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.duration.longValue());
        }
        // Written last, to match readHashMap in the Parcel constructor, which builds a HashMap
        // from the entries.
        dest.writeMap(this.extras);
    }
}

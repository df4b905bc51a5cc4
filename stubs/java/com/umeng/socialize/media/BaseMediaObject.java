package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's BaseMediaObject (the Umeng share SDK is not served here): what every shared
 * medium carries besides its own source. Only the members the app calls.
 */
public abstract class BaseMediaObject {

    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}

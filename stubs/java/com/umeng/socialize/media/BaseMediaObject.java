package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's BaseMediaObject (the Umeng share SDK is not served here): what every shared
 * medium carries besides its own source. Only the members the app calls; toString() is how the
 * share service stand-in reports the medium it was given.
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

    /** The kind of medium and where it comes from, e.g. "web page http://..." */
    abstract String source();

    @Override
    public String toString() {
        // Unset fields print as null, e.g. a UMWeb with only a title ends "text: null, thumb:
        // null".
        return source() + ", title: " + title + ", text: " + description
                + ", thumb: " + (thumb == null ? null : thumb.source());
    }
}

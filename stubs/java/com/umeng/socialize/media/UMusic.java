package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's UMusic (the Umeng share SDK is not served here): a music link to share,
 * with the page it opens. Only the members the app calls.
 */
public class UMusic extends BaseMediaObject {

    private final String musicUrl;
    private String targetUrl;

    public UMusic(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    /** The page opened when the shared music is tapped. */
    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    String source() {
        return "music " + musicUrl + ", opens " + targetUrl;
    }
}

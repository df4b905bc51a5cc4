package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's UMVideo (the Umeng share SDK is not served here): a video link to share.
 */
public class UMVideo extends BaseMediaObject {

    private final String videoUrl;

    public UMVideo(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    String source() {
        return "video " + videoUrl;
    }
}

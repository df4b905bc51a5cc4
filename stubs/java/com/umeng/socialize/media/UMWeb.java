package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's UMWeb (the Umeng share SDK is not served here): a web page to share.
 */
public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    String source() {
        return "web page " + url;
    }
}

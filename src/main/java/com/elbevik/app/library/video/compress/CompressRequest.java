/*
 * Mutable holder filled by setters and read by VideoCacheManager.compress, which fails the request
 * if either field is null or empty or the video path is not an existing file.
 */
package com.elbevik.app.library.video.compress;

import com.elbevik.app.library.video.model.VideoInfo;

/**
 * A video to compress and the folder the output goes into.
 */
public class CompressRequest {

    private VideoInfo inputVideoInfo;
    private String destVideoDir;

    public VideoInfo getInputVideoInfo() {
        return inputVideoInfo;
    }

    public void setInputVideoInfo(VideoInfo inputVideoInfo) {
        this.inputVideoInfo = inputVideoInfo;
    }

    public String getDestVideoDir() {
        return destVideoDir;
    }

    public void setDestVideoDir(String destVideoDir) {
        this.destVideoDir = destVideoDir;
    }
}

package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's listener.GSYVideoProgressListener (library not served here):
 * playback progress; the stand-in player decodes nothing, so it reports none.
 */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}

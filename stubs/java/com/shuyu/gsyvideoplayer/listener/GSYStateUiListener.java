package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's listener.GSYStateUiListener (library not served here): told
 * each time the player's state (GSYVideoView.CURRENT_STATE_*) changes.
 */
public interface GSYStateUiListener {
    void onStateChanged(int state);
}

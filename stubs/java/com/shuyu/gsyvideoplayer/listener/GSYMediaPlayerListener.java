package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's listener.GSYMediaPlayerListener (library not served here): what
 * GSYVideoManager calls on the player it currently holds. Only the calls the manager stand-in
 * makes.
 */
public interface GSYMediaPlayerListener {

    /** Playback ends and the player goes back to its normal (cover) state. */
    void onCompletion();

    void onVideoPause();

    void onVideoResume();

    /** seek: whether to return to the position held at pause (nothing is decoded here). */
    void onVideoResume(boolean seek);

    /** Leaves the fullscreen window this player is shown in. */
    void onBackFullscreen();
}

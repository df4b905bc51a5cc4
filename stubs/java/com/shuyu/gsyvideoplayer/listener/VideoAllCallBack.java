package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's listener.VideoAllCallBack (the library needs native ijkplayer
 * code and is not served here): the player's life-cycle callback. Only the callbacks the stand-in
 * player fires; objects carry the title (and the player) as in the library.
 */
public interface VideoAllCallBack {

    /** Playback was asked for; the url is being prepared. */
    void onStartPrepared(String url, Object... objects);

    /** The url is prepared and playing starts. */
    void onPrepared(String url, Object... objects);

    /** Playback was paused from the start button. */
    void onClickStop(String url, Object... objects);

    /** Paused playback was resumed from the start button. */
    void onClickResume(String url, Object... objects);

    /** The player entered its fullscreen window. */
    void onEnterFullscreen(String url, Object... objects);

    /** The player left its fullscreen window. */
    void onQuitFullscreen(String url, Object... objects);

    /** Playback was ended by a release (e.g. GSYVideoManager.releaseAllVideos). */
    void onComplete(String url, Object... objects);
}

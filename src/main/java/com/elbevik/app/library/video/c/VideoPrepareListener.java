/*
 * Gives empty default bodies to six of the player's callbacks, so an implementer can leave those
 * events out and override only what it needs, such as onPrepared.
 */
package com.elbevik.app.library.video.c;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Told when a player's video is prepared (onPrepared(url, objects)); the other player
 * callbacks do nothing unless overridden.
 */
public interface VideoPrepareListener extends VideoAllCallBack {

    /**
     * Each default below ignores the event.
     */
    @Override
    default void onStartPrepared(String url, Object... objects) {
    }

    @Override
    default void onClickStop(String url, Object... objects) {
    }

    @Override
    default void onClickResume(String url, Object... objects) {
    }

    @Override
    default void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    default void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    default void onComplete(String url, Object... objects) {
    }
}

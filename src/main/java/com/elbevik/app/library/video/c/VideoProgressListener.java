package com.elbevik.app.library.video.c;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

/**
 * Told of a player's playback progress (onProgress(progress, secProgress, currentPosition,
 * duration)).
 */
public interface VideoProgressListener extends GSYVideoProgressListener {
}

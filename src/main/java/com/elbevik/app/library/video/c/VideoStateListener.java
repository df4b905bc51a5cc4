package com.elbevik.app.library.video.c;

import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;

/**
 * Told each time a player's state changes (onStateChanged(state)).
 */
public interface VideoStateListener extends GSYStateUiListener {
}

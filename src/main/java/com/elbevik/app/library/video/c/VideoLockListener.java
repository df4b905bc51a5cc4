package com.elbevik.app.library.video.c;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;

/**
 * Told when the fullscreen lock of a player is switched on or off (onClick(view, lock)).
 */
public interface VideoLockListener extends LockClickListener {
}

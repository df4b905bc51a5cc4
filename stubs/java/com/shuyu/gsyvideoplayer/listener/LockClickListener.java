package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Stand-in for GSYVideoPlayer's listener.LockClickListener (library not served here): told when
 * the fullscreen lock button is toggled.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}

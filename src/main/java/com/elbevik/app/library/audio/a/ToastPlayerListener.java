/*
 * Bundles three MediaPlayer callbacks in one object so a single instance can be registered for all
 * of them; it starts playback once preparation ends and shows a short toast on error, leaving
 * onCompletion to subclasses.
 */
package com.elbevik.app.library.audio.a;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

/**
 * The prepared, completion and error listener of an AudioPlayer built with one: a prepared track
 * starts at once, and a track that cannot be played is reported with a toast. Subclasses say what
 * happens when the track ends (onCompletion).
 */
public abstract class ToastPlayerListener implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final Context context;

    public ToastPlayerListener(Context context) {
        // Only the application context is kept, so a listener outliving its screen does not hold
        // the activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes, with no further call needed from the
        // owner.
        mp.start();
    }

    /**
     * Returns false, so MediaPlayer goes on to call onCompletion and the track ends as usual.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
        return false;
    }
}

/*
 * Wraps a VideoView in a black FrameLayout and keeps just enough state, the current source and a
 * paused position, to survive the host's pause and resume. setPathOrUrl resets that state and
 * starts playback. The pause and resume hooks save and restore the position in milliseconds, and
 * are no-ops without a source. The destroy hook clears the source, so the pause and resume hooks
 * do nothing until a new one is set.
 */
package com.elbevik.app.library.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Previews a video (a local path as a file:// uri, or a url) on a black background, centred and
 * playing in a loop. The host forwards its lifecycle: onPauseVideoLayout keeps the position,
 * onResumeVideoLayout plays on from there, and onDestroyVideoLayout stops and forgets the video.
 */
public class VideoLayout extends FrameLayout {

    private final VideoView videoView;
    private String pathOrUrl;
    /**
     * Milliseconds into the video, from VideoView.getCurrentPosition. It is reset to 0 by
     * setPathOrUrl and by destroy.
     */
    private int pausedPosition;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // The VideoView fills the layout, and the black background shows around a video whose
        // aspect differs.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener runs on every prepare, so each new source loops too.
                mp.setLooping(true);
            }
        });
    }

    /** Starts playing pathOrUrl from the beginning, in place of any video shown before. */
    public void setPathOrUrl(String pathOrUrl) {
        this.pathOrUrl = pathOrUrl;
        // Reset first, so a resume after switching videos starts the new one at 0 and not at the
        // old position.
        pausedPosition = 0;
        // A null or empty source stops playback and leaves the source empty, which turns the pause
        // and resume hooks into no-ops.
        if (TextUtils.isEmpty(pathOrUrl)) {
            videoView.stopPlayback();
            return;
        }
        videoView.setVideoURI(Uri.parse(pathOrUrl));
        videoView.start();
    }

    /** Plays on from where onPauseVideoLayout stopped; does nothing when no video is set. */
    public void onResumeVideoLayout() {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return;
        }
        // Seeking before start makes a resume continue where pause left off, for example at 4200
        // ms rather than at 0.
        videoView.seekTo(pausedPosition);
        videoView.start();
    }

    /** Pauses the video and keeps its position; does nothing when no video is set. */
    public void onPauseVideoLayout() {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return;
        }
        // The position is read before pause.
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /** Stops the video and releases its player; the layout shows nothing until setPathOrUrl. */
    public void onDestroyVideoLayout() {
        videoView.stopPlayback();
        // Clearing the source makes later pause and resume calls return at once.
        pathOrUrl = null;
        pausedPosition = 0;
    }
}

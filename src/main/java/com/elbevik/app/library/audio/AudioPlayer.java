package com.elbevik.app.library.audio;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.elbevik.app.library.audio.a.ToastPlayerListener;

import java.io.IOException;

/**
 * Audio player
 */

public class AudioPlayer {

    /**
     * Wraps a single MediaPlayer. release or dispose sets it to null, and after that only play
     * creates a new one.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ToastPlayerListener callback;
    private int tag;
    private ImageView imageView;
    private boolean isSent;

    public AudioPlayer(ToastPlayerListener callback) {
        this.callback = callback;
    }


    public AudioPlayer() {
    }

    /**
     * The shared callback serves as the prepared, completion and error listener; with the no-arg
     * constructor it is null.
     */
    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(callback);
        mediaPlayer.setOnCompletionListener(callback);
        mediaPlayer.setOnErrorListener(callback);
    }

    /**
     * Despite its name, resId is used as a path or URL for setDataSource.
     */
    public void play(String resId) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(resId);
                attachListeners();
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed data source the player is dropped, so the next play builds a new
                // one.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Remembers the icon and direction so pauseWithIcon and resetWithIcon can restore the idle
     * image later.
     */
    public void playVoice(String path, final ImageView imageView, final boolean isSend) {
        this.imageView = imageView;
        this.isSent = isSend;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
            } catch (IOException e) {
                // If setting the data source fails, the code still goes on to prepare;
                // prepareAsync errors are caught below.
                e.printStackTrace();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // On completion the static "playing" frame comes back in place of the
                    // animation.
                    imageView.setImageResource(
                            isSend ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing
                    );

                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    imageView.setImageResource(
                            isSend ? R.drawable.voice_to_icon_anim : R.drawable.voice_from_icon_anim
                    );
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    imageView.setImageResource(
                            isSend ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing
                    );
                    // Returning false lets MediaPlayer also call the completion listener.
                    return false;
                }
            });
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void togglePause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            // Puts back the shared callback listeners, replacing any set by playVoice.
            attachListeners();
        }
    }

    public void pauseWithIcon(boolean needLeaderPause) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (needLeaderPause) {
                    // imageView is set only by playVoice, so with needLeaderPause true this needs
                    // playVoice to have run first.
                    imageView.setImageResource(
                            isSent ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing
                    );
                }
            } else {
                mediaPlayer.start();
            }
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // Only a playing player is reset; a paused one keeps its state.
                mediaPlayer.reset();
            }
            attachListeners();
        }
    }

    public void resetWithIcon(boolean needLeaderPause) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
            if (needLeaderPause) {
                imageView.setImageResource(
                        isSent ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing
                );
            }
        }
    }

    /**
     * Stops and releases the player; only play can create a new one after this. dispose does the
     * same.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void dispose() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setBufferingListener(MediaPlayer.OnBufferingUpdateListener listener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnBufferingUpdateListener(listener);
    }
}

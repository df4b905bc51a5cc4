package com.elbevik.app.library.audio.b;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elbevik.app.library.audio.R;
import com.elbevik.app.library.audio.a.ToastPlayerListener;

import java.io.IOException;

/**
 * Audio player
 */

public class AudioPlayer {
    /**
     * How often a playing track is reported to the PlayerCallback, in milliseconds.
     */
    private static final long TICK_INTERVAL = 200;
    private static AudioPlayer instance;

    /**
     * Wraps a single MediaPlayer. release or dispose sets it to null, and after that only play
     * creates a new one.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ToastPlayerListener callback;
    private int tag;
    private ImageView imageView;
    private boolean isSent;
    /**
     * Hears the ticks and the end of a track started by play(String); read when the events come,
     * so it may be set right after play.
     */
    private PlayerCallback playerCallback;
    private boolean paused;
    private final Handler tickHandler = new Handler(Looper.getMainLooper());
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (playerCallback != null) {
                playerCallback.onTick(mediaPlayer);
                playerCallback.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            if (mediaPlayer.isPlaying() || paused) {
                tickHandler.postDelayed(this, TICK_INTERVAL);
            }
        }
    };

    /**
     * The player shared by the screens that play one track at a time.
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public AudioPlayer(ToastPlayerListener callback) {
        this.callback = callback;
    }


    public AudioPlayer() {
    }

    public void setCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * The shared callback serves as the prepared, completion and error listener; without one (the
     * no-arg constructor) a prepared track starts at once. Either way a playing track is reported
     * to the PlayerCallback, and its end too.
     */
    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPrepared(mp);
                } else {
                    mp.start();
                }
                paused = false;
                startTicks();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                paused = false;
                stopTicks();
                if (callback != null) {
                    callback.onCompletion(mp);
                }
                if (playerCallback != null) {
                    playerCallback.onFinished();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets MediaPlayer call the completion listener, which ends the
                // track for the callbacks.
                return callback != null && callback.onError(mp, what, extra);
            }
        });
    }

    private void startTicks() {
        tickHandler.removeCallbacks(tickTask);
        tickHandler.post(tickTask);
    }

    private void stopTicks() {
        tickHandler.removeCallbacks(tickTask);
    }

    /**
     * Despite its name, resId is used as a path or URL for setDataSource.
     */
    public void play(String resId) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer != null) {
            stopTicks();
            paused = false;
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
            stopTicks();
            paused = false;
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
                paused = true;
            } else {
                mediaPlayer.start();
                paused = false;
                startTicks();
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
                stopTicks();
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
     * Pauses a playing track; resume goes on from there.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resume() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
            startTicks();
        }
    }

    public boolean isPaused() {
        return mediaPlayer != null && paused;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || paused)) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Stops a playing or paused track without telling the PlayerCallback; play starts the next.
     */
    public void stop() {
        stopTicks();
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || paused)) {
            mediaPlayer.stop();
        }
        paused = false;
    }

    /**
     * Stops and releases the player; only play can create a new one after this. dispose does the
     * same.
     */
    public void release() {
        if (mediaPlayer != null) {
            // Only a started or paused player may be stopped; an idle one is released as it is.
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void dispose() {
        if (mediaPlayer != null) {
            // Only a started or paused player may be stopped; an idle one is released as it is.
            stop();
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

    /**
     * Hears a track started by play(String): a tick about every 200 ms while it plays (with the
     * position and duration in milliseconds), and its end.
     */
    public interface PlayerCallback {
        void onTick(MediaPlayer mediaPlayer);

        void onProgress(int position, int duration);

        void onFinished();
    }
}

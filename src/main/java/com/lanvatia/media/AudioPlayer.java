/*
 * Plays one audio source at a time through a single shared MediaPlayer and reports start,
 * completion and errors to a Listener. play() resets the player, installs callbacks bound to that
 * call's listener, checks the path and starts asynchronous preparation. The prepared callback then
 * starts playback, and the completion callback stops it. While _cancelFlag is set by cancel() and
 * not yet cleared by play(), these handlers do nothing. Player changes happen under the instance
 * lock, while listener calls run later on SharedExecutor.callbackExecutor.
 */
package com.lanvatia.media;

import android.media.MediaPlayer;
import android.net.Uri;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.SharedExecutor;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    public interface Listener {
        void onStarted(AudioPlayer audioPlayer);
        void onStopped(AudioPlayer audioPlayer);
        void onError(AudioPlayer audioPlayer, String description);
    }

    private static final String LOG_TAG = "lanvatia_audio_player";

    private final MediaPlayer _player = new MediaPlayer();

    /**
     * True from cancel() until the next play(); checked by _doStart, _doStop and _dealError.
     */
    private boolean _cancelFlag = false;

    private static AudioPlayer instance = null;
    private AudioPlayer() {}
    public static AudioPlayer sharedInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }

        return instance;
    }

    /**
     * Callbacks are installed before the path checks, so each call replaces the previous listener.
     * A null path, a missing local file or a setDataSource failure reports onError and returns
     * without preparing.
     */
    public void play(String path, final Listener listener) {
        synchronized (this) {
            _cancelFlag = false;

            _player.reset();

            _player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    _dealError(listener, "what: " + what + ", extra:" + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

            _player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    _doStart(listener);
                }
            });

            _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    _doStop(listener);
                }
            });

            if (path == null) {
                _dealError(listener, "the argument 'path' is null");
                return;
            }

            try {
                _checkPath(path);
            } catch (IOException e) {
                _dealError(listener, e.getMessage());
                return;
            }

            try {
                _player.setDataSource(path);
            } catch (IOException e) {
                _dealError(listener, e.getMessage());
                return;
            }

            _player.prepareAsync();
        }
    }

    // Only local paths (absolute, empty or file://) are checked for existence
    private void _checkPath(String path) throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();

        boolean needCheck = true;
        if (scheme == null) {
            // Without a scheme, a non-empty relative path is not checked: "/sdcard/a.mp3" is
            // checked, but "music/a.mp3" is not.
            path = path.trim();
            if (!path.isEmpty() && !path.startsWith(File.separator)) {
                needCheck = false;
            }
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else {
            needCheck = false;
        }

        if (needCheck) {
            File file = new File(path);

            if (!file.exists()) {
                throw new IOException("path not exists: " + path);
            }
        }
    }

    /**
     * The reset ends any pending preparation or playback, and the flag keeps callbacks that are
     * still in flight from reporting anything.
     */
    public void cancel() {
        synchronized (this) {
            _cancelFlag = true;
            _player.reset();
        }
    }

    private void _doStart(final Listener listener) {
        synchronized (this) {
            if (_cancelFlag) {
                return;
            }
            _player.start();
        }
        // The listener runs outside the lock on the callback executor, so listener code never runs
        // while this object's monitor is held.
        if (listener != null) {
            final AudioPlayer that = this;

            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    listener.onStarted(that);
                    AILog.i(LOG_TAG, "fire AudioPlayer.onStarted() cost: " + (System.currentTimeMillis() - start));
                }
            });
        }
    }

    private void _doStop(final Listener listener) {
        synchronized (this) {
            if (_cancelFlag) {
                return;
            }
            _player.stop();
        }

        if (listener != null) {
            final AudioPlayer that = this;

            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    listener.onStopped(that);
                    AILog.i(LOG_TAG, "fire AudioPlayer.onStopped() cost: " + (System.currentTimeMillis() - start));
                }
            });
        }
    }

    /**
     * Leaves the player untouched; it only suppresses the report after a cancel.
     */
    private void _dealError(final Listener listener, final String info) {
        synchronized (this) {
            if (_cancelFlag) {
                return;
            }
        }

        if (listener != null) {
            final AudioPlayer that = this;

            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    listener.onError(that, info);
                    AILog.i(LOG_TAG, "fire AudioPlayer.onError() cost time: " + (System.currentTimeMillis() - start));
                }
            });
        }
    }

    @Override
    protected void finalize() throws Throwable {
        _player.release();
        super.finalize();
    }
}

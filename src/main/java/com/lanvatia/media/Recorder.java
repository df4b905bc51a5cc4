/*
 * Starts and controls mono PCM capture on its own thread, one recording at a time through a shared
 * instance. start() checks permission and parameters, copies and filters the RecordParam, builds
 * an AudioRecord and hands it with the listener to a RecorderThread. stop, pause and resume only
 * forward requests to _control. _recThread marks the recorder as busy: start() refuses while it is
 * set, and reset() or clearRecThread() clear it.
 */
package com.lanvatia.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.lanvatia.aiengine.inner.AILog;

public class Recorder {
    public interface Listener {
        void onRecordStart(Recorder recorder);
        void onRecordPause(Recorder recorder);
        void onRecordResume(Recorder recorder);
        void onRecordStop(Recorder recorder, String filePath, double duration);
        void onRecordFrame(Recorder recorder, byte[] frame);
        void onRecordException(Recorder recorder, RecorderException e);
    }

    static final String LOG_TAG = "lanvatia_recorder";

    private static Recorder instance = null;
    private Recorder() {}
    public static Recorder sharedInstance() {
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }

        return instance;
    }

    /**
     * Reset with clearApply before each new recording thread is created.
     */
    final RecorderThread.Control _control = new RecorderThread.Control();
    /**
     * Non-null while a recording thread exists; it is read and written only under the instance
     * lock.
     */
    private Thread _recThread = null;

    public void start(Context context, RecordParam recordParam, final Listener listener) throws RecorderException {
        synchronized (this) {
            if (!recordPermissionGranted(context)) {
                throw new RecorderException("start recorder fail: no permission android.permission.RECORD_AUDIO");
            }

            if (recordParam == null) {
                throw new RecorderException("start recorder fail: illegal argument: 'recordParam' is null");
            }

            // 复制，不影响用户使用recordParam
            try {
                // If cloning is not supported, a warning is logged and the caller's own object is
                // filtered and used.
                recordParam = (RecordParam) recordParam.clone();
            } catch (CloneNotSupportedException e) {
                AILog.w(LOG_TAG, e.getMessage());
            }

            // 检查、过滤
            try {
                recordParam.filterParams();
            } catch (RecorderException e) {
                throw new RecorderException("start recorder fail: " + e.getMessage());
            }

            // This check comes after parameter validation, so a bad RecordParam is reported even
            // while a recording is running.
            if (_recThread != null) {
                throw new RecorderException("start recorder fail: busy, already started");
            }

            int bufferSizeInBytes;

            int audioFormat; // 8位时取AudioFormat.ENCODING_PCM_8BIT，16位时取AudioFormat.ENCODING_PCM_16BIT

            // sampleBytes 1 selects 8-bit PCM and any other value selects 16-bit; the channel mask
            // is always mono.
            if (recordParam.sampleBytes == 1) {
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
            } else {
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            }

            bufferSizeInBytes = AudioRecord.getMinBufferSize(recordParam.sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat);

            // getMinBufferSize reports failure with negative codes: ERROR when the device query
            // fails, ERROR_BAD_VALUE for an unsupported rate or format.
            if (bufferSizeInBytes == AudioRecord.ERROR) {
                throw new RecorderException("start recorder fail: AudioRecord.getMinBufferSize() fail " + bufferSizeInBytes);
            } else if (bufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE) {
                throw new RecorderException("start recorder fail: unsupported channel(" + recordParam.channel
                        + "), sampleBytes(" + recordParam.sampleBytes
                        + "), sampleRate(" + recordParam.sampleRate
                        + ") : AudioRecord.getMinBufferSize() fail " + bufferSizeInBytes);
            }

            // The buffer is 30 times the minimum, e.g. a 1280-byte minimum gives 38400 bytes.
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    recordParam.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    audioFormat, bufferSizeInBytes * 30);

            // A failed construction does not throw; it shows up as a state other than
            // STATE_INITIALIZED.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new RecorderException("start recorder fail: new AudioRecord fail");
            }

            _control.clearApply();

            RecorderThread recorderThread = new RecorderThread(this, recordParam, audioRecord, listener);

            _recThread = new Thread(recorderThread);

            _recThread.start();
        }
    }

    public boolean isInUse() {
        synchronized (this) {
            return (_recThread != null);
        }
    }

    /**
     * stop, pause and resume only forward to _control under the lock and log the time this took;
     * they do not wait for the thread.
     */
    public void stop() {
        synchronized (this) {
            long start = System.currentTimeMillis();
            _control.stop();
            AILog.i(LOG_TAG, "Recorder.stop() cost:" + (System.currentTimeMillis() - start));
        }
    }

    public void pause() {
        synchronized (this) {
            long start = System.currentTimeMillis();
            _control.pause();
            AILog.i(LOG_TAG, "Recorder.pause() cost:" + (System.currentTimeMillis() - start));
        }
    }

    public void resume() {
        synchronized (this) {
            long start = System.currentTimeMillis();
            _control.resume();
            AILog.i(LOG_TAG, "Recorder.resume() cost:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Interrupts the recording thread and waits for it to end while holding the lock, then marks
     * the recorder free. If the caller is interrupted while waiting, its interrupt flag is
     * restored and the recorder is still marked free.
     */
    public void reset() {
        synchronized (this) {
            long start = System.currentTimeMillis();

            if (_recThread != null) {
                _recThread.interrupt();

                try {
                    _recThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                _recThread = null;
            }

            AILog.i(LOG_TAG, "Recorder.resume() cost:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Clears the busy marker under the same lock as start(), so isInUse returns false and a new
     * start() is accepted.
     */
    void clearRecThread() {
        synchronized (this) {
            _recThread = null;
        }
    }

    /**
     * Before Android 6.0 (API 23), RECORD_AUDIO is granted at install time, so only newer versions
     * are checked at runtime.
     */
    public static boolean recordPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Wraps one MediaRecorder and one fixed temporary file. startRecord ends any earlier recorder,
 * clears the temp file and records into it; finishRecord stops the recorder, copies the temp file
 * to the target path and deletes it; stopRecord and release stop and delete without copying.
 * stopRecorder is the one place that stops and releases, and it leaves recorder null and recording
 * false, so the public calls can come in any order.
 */
package com.elbevik.app.library.audio.core;

import android.app.Activity;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone into a temporary file of the activity's cache (startRecord), and then
 * writes the finished recording to the file the caller chose (finishRecord). stopRecord and
 * release drop a recording that was never written out.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    private final File tempFile;
    private MediaRecorder recorder;
    private boolean recording;

    public AudioRecorder(Activity activity) {
        // The name is fixed, so two recorders on the same activity cache write to the same file.
        tempFile = new File(activity.getCacheDir(), "audio_record_temp.m4a");
    }

    /**
     * Starts a new recording; a recording still running is ended and dropped first.
     */
    public void startRecord() {
        // Any earlier recorder is stopped and released before a new one is made, so two never
        // write the same file.
        stopRecorder();
        // The old file is removed so a failed start below cannot leave an earlier recording for
        // finishRecord to copy.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder and settings, output file,
            // then prepare and start. The result is mono AAC at 44100 Hz in an MPEG-4 file.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(tempFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start record failed", e);
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    /**
     * Ends the recording and writes it to path. Returns false when there was nothing recorded;
     * throws when the file cannot be written.
     */
    public boolean finishRecord(String path) throws IOException {
        stopRecorder();
        // A missing or zero-length file, as after a failed start or a stop that threw, gives false
        // and leaves the target untouched.
        if (!tempFile.exists() || tempFile.length() == 0) {
            return false;
        }
        File target = new File(path);
        File parent = target.getParentFile();
        // Missing parent folders are created first, so a path into a new folder can be written.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(tempFile);
        OutputStream out = new FileOutputStream(target);
        try {
            // Copies in 8 KB chunks; read returns -1 at the end of the file.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        // The temp file is deleted only after a full copy; if the copy throws, it stays until the
        // next startRecord, stopRecord or release.
        tempFile.delete();
        return true;
    }

    /**
     * Ends the recording without keeping it.
     */
    public void stopRecord() {
        stopRecorder();
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Ends any recording and deletes what was not written out.
     */
    public void release() {
        stopRecorder();
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    private void stopRecorder() {
        if (recorder == null) {
            return;
        }
        // stop() is called only on a started recorder; after a failed start, recording is false
        // and only release runs.
        if (recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when no audio was captured; the empty file is then dropped.
                Log.e(TAG, "stop record failed", e);
                tempFile.delete();
            }
        }
        // Release follows in every case, so the native recorder is freed whether stop succeeded or
        // not.
        recorder.release();
        recorder = null;
        recording = false;
    }
}

/*
 * Wraps one MediaRecorder that records the microphone to a 3GPP AMR file and reports a smoothed
 * input level. startRecording only configures and prepares it; resume calls start, stop ends
 * recording, and release frees it, with needStop false once stop has run.
 */
package com.elbevik.app.library.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * Audio recorder.
 */

public class AudioRecorder {

    private static final double SMOOTHING = 0.6;
    private MediaRecorder recorder = null;
    private double volume = 0.0;

    /**
     * Returns 0 when external storage is not mounted, -1 when prepare fails (the recorder is then
     * released and cleared), and 1 otherwise. An existing recorder is kept as it is, so a later
     * path is ignored until release.
     */
    public int startRecording(String path) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return 0;
        }
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioChannels(2);
            recorder.setOutputFile(path);
            try {
                recorder.prepare();
                volume = 0.0;
            } catch (IllegalStateException | IOException e) {
                recorder.release();
                recorder = null;
                return -1;
            }
        }
        return 1;
    }

    public void release(boolean needStop) {
        if (recorder != null) {
            if (needStop) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void resume() {
        if (recorder != null) {
            recorder.start();
        }
    }

    public double getAmplitude() {
        // Divides the peak reported since the last call by 2700, so 13500 gives 5.0; with no
        // recorder the result is 0.
        return (recorder != null) ? (recorder.getMaxAmplitude() / 2700.0) : 0;
    }

    public double getSmoothedVolume() {
        // Exponential smoothing with weight 0.6 on the new reading: starting from volume 0, two
        // readings of 5.0 give 3.0 and then 4.2.
        volume = (SMOOTHING * getAmplitude()) + ((1 - SMOOTHING) * volume);
        return volume;
    }

    public void checkMicrophone() {
        // Builds a throwaway recorder, runs prepare, start and stop, and prints any exception; the
        // finally block releases it in every case, and nothing is returned.
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(0);
        recorder.setOutputFormat(6);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncoder(3);
        recorder.setOutputFile("");
        try {
            recorder.prepare();
            recorder.start();
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.elbevik.app.library.video.c;

/**
 * Told by a CaptureLayout how a press-and-hold recording goes: it started, how long it has run
 * (ms), and whether it ended normally or too short; also told when the camera or microphone
 * permission is missing at the moment a recording should start.
 */
public interface CaptureListener {

    /** The press ended before the minimum duration; currentDuration is the time held (ms). */
    void onTooShort(long currentDuration);

    /** The press has been held long enough: recording should start now. */
    void onCaptureStart();

    /** The press ended, or the maximum duration was reached, after currentDuration ms. */
    void onCaptureEnd(long currentDuration);

    /** Recording could not start because the camera or microphone permission is not granted. */
    void onPermissionDenied();

    /** Called while recording with the time recorded so far (ms). */
    void onProgress(float currentRecordTime);
}

/*
 * CaptureLayout calls these from its click handlers, only when a listener has been set.
 */
package com.elbevik.app.library.video.c;

/**
 * Told which button of a CaptureLayout was tapped: back (leave the recorder), or, once a video has
 * been recorded, cancel (record again) or confirm (keep it).
 */
public interface RecordListener {

    void onBackClick();

    void onRecordCancel();

    void onRecordConfirm();
}

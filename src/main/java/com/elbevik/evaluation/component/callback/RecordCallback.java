/*
 * Tells a listener when recording starts and when it stops.
 */
package com.elbevik.evaluation.component.callback;

public interface RecordCallback {
    void onStart();
    void onStop();
}

// Stand-in for com.xs.impl.ResultListener of the Singsound (先声) evaluation SDK, which is not
// served; only the callbacks the project overrides.
package com.xs.impl;

/**
 * Callbacks of a Singsound evaluation: engine ready, recording volume and buffers, end of
 * recording or playback, VAD and length limits.
 */
public interface ResultListener {
    void onReady();

    void onUpdateVolume(int volume);

    void onRecordingBuffer(byte[] buffer, int length);

    void onPlayCompeleted();

    void onRecordStop();

    void onBackVadTimeOut();

    void onRecordLengthOut();
}

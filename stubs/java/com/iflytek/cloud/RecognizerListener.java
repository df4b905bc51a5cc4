package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for iFlytek MSC's RecognizerListener (the iFlytek speech SDK is not served here): hears
 * one listening session of a SpeechRecognizer.
 */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /**
     * Pieces of the recognised text, the last one with isLast true.
     */
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}

package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek MSC's SpeechRecognizer (the iFlytek speech SDK is a speech service this
 * machine must not reach, and its native library is not served here). It keeps its parameters and
 * starts listening, but as the service cannot be reached every session (unless cancelled) ends, on
 * the main thread, with SpeechError ERROR_NO_NETWORK and no text. Only the members the app calls.
 */
public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    /**
     * The one recogniser of the app; the InitListener, when given, is told SUCCESS.
     */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /**
     * A null value removes the parameter; PARAMS with null clears them all.
     */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * The listener is replaced and the session marked as listening, but no microphone is opened:
     * onBeginOfSpeech, onVolumeChanged, onEndOfSpeech and onResult are never called. The real
     * recogniser calls these while it records and recognises.
     */
    public int startListening(RecognizerListener recognizerListener) {
        this.listener = recognizerListener;
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stopping still ends the session with its answer; only cancel drops it.
                if (listener == null) {
                    return;
                }
                listening = false;
                listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "无有效的网络连接"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
        listener = null;
    }

    public boolean destroy() {
        cancel();
        handler.removeCallbacksAndMessages(null);
        synchronized (SpeechRecognizer.class) {
            if (recognizer == this) {
                recognizer = null;
            }
        }
        return true;
    }
}

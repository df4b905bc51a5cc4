/*
 * Base for one evaluation session. Engine picks EvalByFeed or EvalByRecord in start, then calls
 * start, feed and stop or cancel on it under its own lock. fireEvalResult hands each result to
 * SharedExecutor.callbackExecutor, which routes it to the listener by type.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.SharedExecutor;

import org.json.JSONObject;

abstract class Eval {

    /**
     * Must return errId 0 on success; only then does Engine keep the eval as current.
     */
    abstract protected RetValue start(Context context, StringBuilder sbTokenId,
                                      JSONObject jsonCfg, final EvalResultListener listener);

    abstract protected RetValue feed(byte[] data, int size);

    /**
     * 停止评测.
     */
    abstract protected RetValue stop();

    /**
     * 取消当前的评测.
     */
    abstract protected void cancel();

    static void fireEvalResult(final EvalResultListener listener, final String tokenId,
                               final EvalResult result) {
        // With no listener, the result is logged and dropped.
        if (listener == null) {
            AILog.e(Engine.LOG_TAG, "fireEvalResult() fail: listener is null. result: " + result);
            return;
        }

        AILog.d(Engine.LOG_TAG, "fireEvalResult(): " + result);
        // Submitted to the shared executor, so the listener runs on that executor's thread, not
        // the caller's.
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (result.type() == EvalResult.Type.ERROR) {
                    listener.onError(tokenId, result);

                } else if (result.type() == EvalResult.Type.RESULT) {
                    listener.onEvalResult(tokenId, result);
                } else if (result.type() == EvalResult.Type.BIN) {
                    listener.onBinResult(tokenId, result);

                } else if (result.type() == EvalResult.Type.VAD) {
                    listener.onVad(tokenId, result);

                } else if (result.type() == EvalResult.Type.SOUND_INTENSITY) {
                    listener.onSoundIntensity(tokenId, result);

                } else if (result.type() == EvalResult.Type.UNKNOWN) {
                    listener.onOther(tokenId, result);

                } else {
                    listener.onOther(tokenId, result);
                }
            }
        });
    }
}

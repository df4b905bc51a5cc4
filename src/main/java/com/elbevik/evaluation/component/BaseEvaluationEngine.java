/*
 * Base for vendor engines. Subclasses call the protected notify methods from any thread, and each
 * one posts to the main looper. The posted work checks the released flag only when it runs, so
 * events still queued when release() is called are dropped. evaluate stores the callback and the
 * reference text before the subclass's startEvaluation runs. Error messages from every failure
 * path go into one map that getErrorMessage reads.
 */
package com.elbevik.evaluation.component;

import android.os.Handler;
import android.os.Looper;

import com.elbevik.evaluation.component.callback.EvalCallback;
import com.elbevik.evaluation.component.callback.RecordCallback;
import com.elbevik.evaluation.component.callback.ResultCallback;
import com.elbevik.evaluation.component.constant.EvalLanguage;
import com.elbevik.evaluation.component.model.EvalConfig;
import com.elbevik.evaluation.component.model.EvalResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A speech-evaluation engine of one vendor, made by EngineFactory. The engine readies itself right
 * after creation and reports that through the ResultCallback; evaluate records the user reading the
 * text and reports through the EvalCallback, the RecordCallback hears when recording starts and
 * stops. All callbacks run on the main thread; none after release().
 */
public abstract class BaseEvaluationEngine {

    /**
     * Shared with the subclass. evaluate writes each reference text into config, so config always
     * holds the text of the latest evaluation.
     */
    protected final EvalLanguage language;
    protected final EvalConfig config;

    private RecordCallback recordCallback;
    private ResultCallback resultCallback;
    /**
     * Replaced by every evaluate call. The notify methods copy it at call time.
     */
    private EvalCallback evalCallback;
    /**
     * Volatile because release() sets it on the caller's thread while posted runnables and SDK
     * callbacks read it on other threads.
     */
    private volatile boolean released;

    /**
     * A handler on the main looper makes every posted callback run on the main thread, whichever
     * thread reports.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Message of every error code reported so far, for getErrorMessage.
     */
    private final Map<Integer, String> errorMessages = new HashMap<>();

    protected BaseEvaluationEngine(EvalLanguage language, EvalConfig config) {
        this.language = language;
        this.config = config;
    }

    public BaseEvaluationEngine setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
        return this;
    }

    public BaseEvaluationEngine setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    /**
     * Starts creating the vendor engine; ends in notifyReady or notifyInitError.
     */
    protected abstract void init();

    /**
     * Records and evaluates the reading of refText with the current config (its coreType decides
     * word or sentence); the outcome goes to callback.
     */
    public void evaluate(String refText, EvalCallback callback) {
        // Stored before startEvaluation, so a failure reported inside it already reaches this
        // callback.
        this.evalCallback = callback;
        config.setRefText(refText);
        startEvaluation(refText);
    }

    protected abstract void startEvaluation(String refText);

    /**
     * Stops recording; the result of the evaluation follows through the EvalCallback.
     */
    public abstract void stop();

    /**
     * Cancels any running evaluation and frees the engine.
     */
    public void release() {
        // Set before releaseEngine, so anything the subclass posts from here on, and anything
        // already queued, is dropped.
        released = true;
        releaseEngine();
    }

    protected abstract void releaseEngine();

    protected boolean isReleased() {
        return released;
    }

    /**
     * Text for an error code this engine has reported (EvalCallback.onFailure, a response with a
     * code other than 1, or ResultCallback.onError).
     */
    public String getErrorMessage(int code) {
        synchronized (errorMessages) {
            String message = errorMessages.get(code);
            // A code never reported gets a generic text, so code 42 gives "评测失败(42)".
            return message != null ? message : "评测失败(" + code + ")";
        }
    }

    private void keepErrorMessage(int code, String message) {
        synchronized (errorMessages) {
            errorMessages.put(code, message);
        }
    }

    private void runOnMain(final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted. An event queued before
                // release() still counts as dropped.
                if (!released) {
                    call.run();
                }
            }
        });
    }

    /**
     * resultCallback is read inside the runnable, so a callback set right after
     * EngineFactory.create on the main thread still hears onReady.
     */
    protected void notifyReady() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onReady();
                }
            }
        });
    }

    protected void notifyInitError(final int code, final String message) {
        keepErrorMessage(code, message);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onError(code, message);
                }
            }
        });
    }

    /**
     * Called on the main thread while releasing, so it is not dropped like later events.
     */
    protected void notifyCancel() {
        // Called directly and not through runOnMain, because released is already true here and a
        // posted call would be dropped.
        if (resultCallback != null) {
            resultCallback.onCancel();
        }
    }

    protected void notifyRecordStart() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (recordCallback != null) {
                    recordCallback.onStart();
                }
            }
        });
    }

    protected void notifyRecordStop() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (recordCallback != null) {
                    recordCallback.onStop();
                }
            }
        });
    }

    protected void notifyStart() {
        // The callback is copied now. If evaluate starts again with a new callback before this
        // runs, the earlier evaluation's event still goes to its own callback.
        final EvalCallback callback = evalCallback;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    protected void notifyFailure(final int code, final String message) {
        keepErrorMessage(code, message);
        final EvalCallback callback = evalCallback;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    protected void notifyResult(final EvalResponse response) {
        // Code 1 is taken as success. Any other code's message is kept for getErrorMessage.
        if (response.getCode() != 1) {
            keepErrorMessage(response.getCode(), response.getMessage());
        }
        final EvalCallback callback = evalCallback;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }
}

/*
 * Signals readiness, an error with code and text, or cancellation.
 */
package com.elbevik.evaluation.component.callback;

public interface ResultCallback {
    void onReady();
    void onError(int code,String err);
    void onCancel();
}

/*
 * Reports an evaluation's start, its progress as current out of total, a failure, or the final
 * EvalResponse.
 */
package com.elbevik.evaluation.component.callback;

import com.elbevik.evaluation.component.model.EvalResponse;

public interface EvalCallback {
    void onStart();
    void onProgress(int current,int total);
    void onFailure(int code,String msg);
    void onResult(EvalResponse response);
}

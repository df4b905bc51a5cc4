/*
 * Single hook that TimeoutTimer calls when its countdown runs out.
 */
package com.elbevik.evaluation.component.callback;

/**
 * 超时时间完成回调
 */
public interface FinishCallback {
    void onFinish();
}

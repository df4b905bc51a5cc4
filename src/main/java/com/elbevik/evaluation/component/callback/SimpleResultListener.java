/*
 * Adapter over the engine's ResultListener in which every callback shown does nothing, so a
 * subclass overrides only the events it needs. The recording buffer, playback, recorder-stop,
 * trailing-silence and length-limit hooks are all silent by default.
 */
package com.elbevik.evaluation.component.callback;

import com.xs.impl.ResultListener;

/**
 * Abstract, so it has to be subclassed before it can be used.
 */
public abstract class SimpleResultListener implements ResultListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onUpdateVolume(int i) {
    }

    @Override
    public void onRecordingBuffer(byte[] buffer, int length) {
        // 录音返回数据一个数组
    }

    @Override
    public void onPlayCompeleted() {
        // 播放才用到
    }

    @Override
    public void onRecordStop() {
        // 录音机停止
    }

    @Override
    public void onBackVadTimeOut() {
        // 后置静音
    }

    @Override
    public void onRecordLengthOut() {
        // 超过最大录音时长
    }
}
